/*
 * Shows a row of equally weighted cells, each filled with a vertical two-color gradient taken from
 * consecutive pairs of a color array. Each setChains call clears the layout and rebuilds every
 * cell, rounding only the outer corners of the row.
 */
package de.ixsario.bva.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ixsario.bva.data.Colors;
import de.ixsario.bva.helper.DisplayHelper;

public class WebbingResultView extends LinearLayout {

	private static final float CORNER_RADIUS = 10;

	/** The color for the individual chains */
	private int[] defaultColors = { Colors.CFH_PURPLE, DisplayHelper.getDarkerColor(Colors.CFH_PURPLE), Colors.CFH_GREEN, DisplayHelper.getDarkerColor(Colors.CFH_GREEN),
			Colors.CFH_YELLOW, DisplayHelper.getDarkerColor(Colors.CFH_YELLOW), Colors.CFH_GREY, DisplayHelper.getDarkerColor(Colors.CFH_GREY), Colors.CFH_RED,
			DisplayHelper.getDarkerColor(Colors.CFH_RED), Colors.CFH_BROWN, DisplayHelper.getDarkerColor(Colors.CFH_BROWN),
			Colors.CFH_BLUE, DisplayHelper.getDarkerColor(Colors.CFH_BLUE), Colors.CFH_ORANGE, DisplayHelper.getDarkerColor(Colors.CFH_ORANGE)};

	private String[] defaultTexts = {"1t", "2t", "3t", "4t", "5t", "6t", "8t", "10t"};

	public WebbingResultView(Context context) {
		super(context);
	}

	public WebbingResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChains(int[] chainColors) {
		// Text color 0 is fully transparent and no text is set, so only the colored cells show.
		setChains(chainColors, null, 0, 8f);
	}

	/**
	 * Creates chainColors.length / 2 cells, so an odd trailing color is ignored; chainTexts, when
	 * given, needs at least that many entries.
	 */
	public void setChains(int[] chainColors, String[] chainTexts, int chainTextColor, float chainSize) {

		LinearLayout.LayoutParams lparams;
		lparams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT, 1);

		// Radii come as x/y pairs for top-left, top-right, bottom-right, bottom-left, so LEFT
		// rounds only the two left corners.
		float[] CORNER_RADII_LEFT = {CORNER_RADIUS, CORNER_RADIUS, 0, 0, 0, 0, CORNER_RADIUS, CORNER_RADIUS};
		float[] CORNER_RADII_BOTH = {CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS,
				CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS};
		float[] CORNER_RADII_RIGHT = {0, 0, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, 0, 0};

		// Remove all views
		removeAllViews();

		// Generate the chain views
		for (int i = 0; i < (chainColors.length / 2); i++) {
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(lparams);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(chainTextColor);
			tv.setTextSize(chainSize);

			// Create a gradient background for the textview
			int[] colors = {chainColors[i * 2], chainColors[i * 2 + 1]};
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

			// Round the corners of the first and the last chain
			if (i == 0) {
				if ((chainColors.length / 2) == 1) {
					gradient.setCornerRadii(CORNER_RADII_BOTH);
				} else {
					gradient.setCornerRadii(CORNER_RADII_LEFT);
				}
			} else if (i == (chainColors.length / 2 - 1)) {
				gradient.setCornerRadii(CORNER_RADII_RIGHT);
			}

			if (chainTexts != null) {
				tv.setText(chainTexts[i]);
			}

			// A 1-pixel opaque black border separates adjacent cells.
			gradient.setStroke(1, 0xff000000);
			tv.setBackgroundDrawable(gradient);
			addView(tv);
		}

	}

}
