/*
 * Keeps one shared outlet, a StandardPreferencesPageOutlet until set replaces it, and callers
 * fetch it through get.
 */
package com.rentatix.claptz.common.preferences;

/**
 * Holder of the active preferences page outlet.
 */
public final class PreferencesPageOutlet {

	private static IPreferencesPageOutlet ACTIVE = new StandardPreferencesPageOutlet();

	public static synchronized IPreferencesPageOutlet get() {
		return ACTIVE;
	}

	/**
	 * Synchronized with get, so every later caller sees the replacement.
	 */
	public static synchronized void set(IPreferencesPageOutlet outlet) {
		ACTIVE = outlet;
	}

	private PreferencesPageOutlet() {
	}
}
