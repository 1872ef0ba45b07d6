/*
 * Lists the temperature entries of one SlingData as rows of R.layout.sling, each with a fixed
 * thermometer icon and the sling's two background colors. getView inflates or recycles a row,
 * keeping a ViewHolder in its tag. It shows the entry's range as HTML. The item text is the
 * entry's coefficient plus the sling's unit and label, prefixed by the entry's extra text when
 * there is one.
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
import de.ixsario.bva.data.TemperatureData;

public class TemperatureListAdapter extends ArrayAdapter<TemperatureData> {
	private final Activity context;
	private final SlingData data;

	public TemperatureListAdapter(Activity context, SlingData data) {
		super(context, R.layout.sling, data.getTemperatures());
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
			lTextChoice.setVisibility(View.GONE);
			viewHolder.name = (TextView) rowView.findViewById(R.id.name);
			viewHolder.item = (TextView) rowView.findViewById(R.id.message);
			viewHolder.pictogram = (ImageView) rowView
					.findViewById(R.id.pictogram);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// The row is read from data.getTemperatures() on every call, the same getter that supplied
		// the superclass's list at construction.
		TemperatureData temperatureData = data.getTemperatures().get(position);
		holder.name.setText(Html.fromHtml(temperatureData.getRange()));
		String item;
		// getExtra() must not be null. Extra "E" with coefficient "80", unit "%" and label "L"
		// yields "E: 80% L"; an empty extra yields "80% L".
		if (temperatureData.getExtra().length() > 0) {
			
			item = ((temperatureData.getExtra() + ": "
					+ temperatureData.getCoefficientString()
					+ data.getTemperatureSafeWorkingLoadUnit() + " " + data
					.getTemperatureSafeWorkingLoadLabel()));
		} else {
			item = (temperatureData.getCoefficientString()
					+ data.getTemperatureSafeWorkingLoadUnit()
					+ " " + data.getTemperatureSafeWorkingLoadLabel());
		}
		holder.item.setText(Html.fromHtml(item));

		// set pictogram and background
		holder.pictogram.setImageResource(R.drawable.thermometer);
		// The colors come from the SlingData, not the entry, so every row shares one gradient and
		// one border color.
		int[] colors = new int[] { data.getBackgroundColor1(), data
				.getBackgroundColor2() };
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gd.setStroke(2, data.getBackgroundColor2());
		rowView.setBackgroundDrawable(gd);

		return rowView;
	}

	static class ViewHolder {
		public TextView name;
		public TextView item;
		public ImageView pictogram;
	}
}
