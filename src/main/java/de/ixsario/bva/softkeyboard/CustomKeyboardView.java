package de.ixsario.bva.softkeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.animation.Animation;

/**
 * The app's keyboard view, inflated from the calculator layout.
 */
public class CustomKeyboardView extends KeyboardView {

	/**
	 * This constructor is needed to inflate the view from the layout.
	 */
	public CustomKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Plays the animation on the keyboard; the caller makes it visible.
	 */
	public void showWithAnimation(Animation animation) {
		startAnimation(animation);
	}
}
