package de.ixsario.bva.softkeyboard;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;

/**
 * Handles the keys of the app's own keyboard: each key code is sent to the activity as a key
 * press, so the focused field types it.
 */
public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

	private final Activity mTargetActivity;

	public BasicOnKeyboardActionListener(Activity targetActivity) {
		mTargetActivity = targetActivity;
	}

	public void onKey(int primaryCode, int[] keyCodes) {
		// Down and up give the focused view a full key press. Each key code is used as a KeyEvent
		// key code.
		mTargetActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, primaryCode));
		mTargetActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, primaryCode));
	}

	/**
	 * Only onKey acts. Presses, text and swipes are ignored.
	 */
	public void onPress(int primaryCode) {
	}

	public void onRelease(int primaryCode) {
	}

	public void onText(CharSequence text) {
	}

	public void swipeLeft() {
	}

	public void swipeRight() {
	}

	public void swipeDown() {
	}

	public void swipeUp() {
	}
}
