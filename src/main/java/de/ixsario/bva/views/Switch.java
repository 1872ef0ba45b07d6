package de.ixsario.bva.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Two-state switch of the calculator (kg/t); its on and off texts come from the layout.
 */
public class Switch extends android.widget.Switch {

	/**
	 * This constructor is needed for inflation from the layout.
	 */
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
