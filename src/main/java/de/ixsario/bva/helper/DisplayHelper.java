package de.ixsario.bva.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

/**
 * Colour shades and the screen orientation for the views.
 */
public class DisplayHelper {

	/**
	 * Private Constructor to avoid instantiation
	 */
	private DisplayHelper(){}

	/**
	 * The same hue with a 20% lower value (as SlingData shades a single background colour).
	 */
	public static int getDarkerColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// For example, a value of 1.0 becomes 0.8. Hue, saturation and alpha stay the same.
		hsv[2] *= 0.8f; // value component
		return Color.HSVToColor(Color.alpha(color), hsv);
	}

	/**
	 * Each colour channel moved 30% of the way to white, so black becomes a dark grey.
	 */
	public static int getLighterColor(int color) {
		return Color.argb(Color.alpha(color), lighter(Color.red(color)), lighter(Color.green(color)),
				lighter(Color.blue(color)));
	}

	private static int lighter(int channel) {
		// Integer division truncates, so 0 gives 76 (255*3/10) and 255 stays 255.
		return channel + (255 - channel) * 3 / 10;
	}

	/**
	 * The ActivityInfo.SCREEN_ORIENTATION_* that keeps the screen as it is now, so that it can be
	 * locked with setRequestedOrientation.
	 */
	public static int getOrientation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// The natural orientation is portrait if the screen is tall when not turned by 90 degrees.
		boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
		// For example, a phone held upright has rotation 0 and a tall screen, so naturalPortrait
		// is true. A tablet held the same way has a wide screen, so the value is false.
		boolean naturalPortrait = turned != (dm.heightPixels > dm.widthPixels);
		switch (rotation) {
		case Surface.ROTATION_0:
			return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		case Surface.ROTATION_90:
			return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		case Surface.ROTATION_180:
			return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		// This case is ROTATION_270.
		default:
			return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}
}
