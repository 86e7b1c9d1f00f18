/*
 * Keeps the activation settings in a preferences node named "activation" under the main
 * preferences, shared through one static instance. The node is looked up on first use and then
 * reused for every read and write.
 */
package com.rentatix.application.activation;

import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesFactory;

public class ActivationEnvironment implements IPreferencesSupport {
	private static final ActivationEnvironment ACTIVE = new ActivationEnvironment();

	public static ActivationEnvironment get() {
		return ACTIVE;
	}

	public static final String ATTR_CHECK_ON_STARTUP = "CheckOnStartup";

	private IPreferences preferences;

	protected IPreferences createPreferences() {
		return PreferencesFactory.get().getMain().node(getPreferencesName());
	}

	public final IPreferences getPreferences() {
		// Creates the node on the first call only; later calls return the cached one.
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return "activation";
	}

	public boolean isCheckOnStartup() {
		// Returns true when no value has been stored yet.
		return getPreferences().getBoolean(ATTR_CHECK_ON_STARTUP, true);
	}

	public void setCheckOnStartup(boolean checkOnStartup) {
		getPreferences().put(ATTR_CHECK_ON_STARTUP, checkOnStartup);
	}
}
