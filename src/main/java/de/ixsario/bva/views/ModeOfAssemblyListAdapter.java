/*
 * Binds each ModeOfAssemblyData in the given list to a row inflated from R.layout.sling. getView
 * builds a new row or reuses a recycled one, shows name and item as HTML, and picks a drawable by
 * a name derived from the pictogram file name. Every row gets the same top-to-bottom gradient from
 * the two colors passed at construction. A ViewHolder kept in the row's tag holds the child views,
 * so recycled rows skip findViewById.
 */
package de.ixsario.bva.views;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.ixsario.bva.R;
import de.ixsario.bva.data.ModeOfAssemblyData;

import java.util.List;

public class ModeOfAssemblyListAdapter extends ArrayAdapter<ModeOfAssemblyData> {
	private final Activity context;
	private final List<ModeOfAssemblyData> data;
	/**
	 * Top and bottom colors of every row's background; bgColor2 also colors the border.
	 */
	private final int bgColor1;
	private final int bgColor2;

	public ModeOfAssemblyListAdapter(Activity context,
			List<ModeOfAssemblyData> data, int bgColor1, int bgColor2) {
		super(context, R.layout.sling, data);
		this.context = context;
		this.data = data;
		this.bgColor1 = bgColor1;
		this.bgColor2 = bgColor2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.sling, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			// The choice field is hidden only when a row is first inflated; recycled rows stay
			// hidden because nothing here shows it again.
			TextView lTextChoice = ((TextView) rowView.findViewById(R.id.choice));
			lTextChoice.setVisibility(View.GONE);
			viewHolder.name = (TextView) rowView.findViewById(R.id.name);
			viewHolder.item = (TextView) rowView.findViewById(R.id.message);
			viewHolder.pictogram = (ImageView) rowView
					.findViewById(R.id.pictogram);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		ModeOfAssemblyData modeOfAssemblyData = data
				.get(position);
		holder.name.setText(Html.fromHtml(modeOfAssemblyData.getName()));
		holder.item.setText(Html.fromHtml(modeOfAssemblyData.getItem()));

		// set pictogram
		int resID = context
				.getResources()
				.getIdentifier(
						modeOfAssemblyData
								.getPictogram()
								.replace(".png", "")
								.replace("we_o_", "")
								.toLowerCase(), "drawable",
						context.getPackageName());
		// The resource name is the pictogram with ".png" and "we_o_" removed, then lower-cased;
		// removal runs first, so "WE_O_A.png" becomes "we_o_a".
		holder.pictogram.setImageResource(resID);

		// set background
		int[] colors = new int[] { bgColor1, bgColor2 };
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gd.setStroke(2, bgColor2);
		rowView.setBackgroundDrawable(gd);

		return rowView;
	}

	static class ViewHolder {
		public TextView name;
		public TextView item;
		public ImageView pictogram;
	}
}
