package com.google.android.vending.licensing;

/**
 * STAND-IN for the Play licence check, whose library and server can't be had here. It always
 * refuses; there is no key and no way past it.
 */
public class LicenseChecker {

	/**
	 * Refuses at once, unlike the real checker, which asks Play asynchronously.
	 */
	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow();
	}
}
