// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

/**
 * Holder of the active preferences factory; the default keeps the preferences in the profile
 * directory of the shared file environment.
 */
public final class PreferencesFactory {

	private static IPreferencesFactory ACTIVE = new FilePreferencesFactory();

	private PreferencesFactory() {
	}

	public static synchronized IPreferencesFactory get() {
		return ACTIVE;
	}

	public static synchronized void set(IPreferencesFactory factory) {
		ACTIVE = factory;
	}
}
