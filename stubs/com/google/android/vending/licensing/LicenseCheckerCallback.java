package com.google.android.vending.licensing;

/**
 * STAND-IN for the answer of the Play licence check (see LicenseChecker): only a refusal exists.
 */
public interface LicenseCheckerCallback {

	/**
	 * Unlike the real interface, dontAllow takes no reason and allow is absent.
	 */
	void dontAllow();
}
