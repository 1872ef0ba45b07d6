/*
 * Binds each SlingData in the list to a row from R.layout.sling, reusing recycled rows through a
 * ViewHolder kept in the row's tag. Name and item are rendered as HTML. The pictogram drawable is
 * looked up by a name derived from the item's pictogram file name. The background is a
 * top-to-bottom gradient between that item's own two colors.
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
import de.ixsario.bva.data.SlingData;

import java.util.List;

public class SlingListAdapter extends ArrayAdapter<SlingData> {
	private final Activity context;
	private final List<SlingData> data;

	public SlingListAdapter(Activity context, List<SlingData> data) {
		super(context, R.layout.sling, data);
		this.context = context;
		this.data = data;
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
			TextView lTextChoice = ((TextView) rowView.findViewById(R.id.choice));
			// Hidden only at inflation; recycled rows keep it gone since it is never shown again
			// here.
			lTextChoice.setVisibility(View.GONE);
			viewHolder.name = (TextView) rowView.findViewById(R.id.name);
			viewHolder.item = (TextView) rowView.findViewById(R.id.message);
			viewHolder.pictogram = (ImageView) rowView
					.findViewById(R.id.pictogram);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// data is the same list handed to the superclass, so position indexes it directly.
		SlingData slingData = data.get(position);
		holder.name.setText(Html.fromHtml(slingData.getName()));
		holder.item.setText(Html.fromHtml(slingData.getItem()));

		// set pictogram
		int resID = context
				.getResources()
				.getIdentifier(
						slingData.getPictogram().replace(".png", "")
								.replace("we_o_", "").toLowerCase(), "drawable",
						context.getPackageName());
		// The resource name is the pictogram minus ".png" and "we_o_", lower-cased, e.g.
		// "we_o_Hook.png" gives "hook".
		holder.pictogram.setImageResource(resID);

		// set background
		int[] colors = new int[] { slingData.getBackgroundColor1(),
				slingData.getBackgroundColor2() };
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);
		// The 2 px border reuses the gradient's bottom color, so each row's edge matches its lower
		// shade.
		gd.setStroke(2, slingData.getBackgroundColor2());
		rowView.setBackgroundDrawable(gd);

		return rowView;
	}

	static class ViewHolder {
		public TextView name;
		public TextView item;
		public ImageView pictogram;
	}
}
