package com.rentatix.claptz.common.variables;

import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.variable.IVariableNamespace;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;

/**
 * A variable namespace declared in XML: the declared values are defaults, values put by the user
 * are kept in the preferences node named by the declaration and win over the defaults.
 */
public class VariableNamespace implements IVariableNamespace {

	private final Map<String, String> defaults = new HashMap<String, String>();

	private String preferencesName;

	private String preferencesScope;

	/**
	 * Declare the default value of a variable.
	 */
	public synchronized void basicPutVariable(String name, String value) {
		defaults.put(name, value);
	}

	/**
	 * The declared defaults.
	 */
	public synchronized Map<String, String> basicGetVariables() {
		return new HashMap<String, String>(defaults);
	}

	protected IPreferences getPreferences() {
		if (preferencesName == null) {
			return null;
		}
		return PreferencesFactory.get().getRoot().node(preferencesName);
	}

	public String getPreferencesName() {
		return preferencesName;
	}

	public String getPreferencesScope() {
		return preferencesScope;
	}

	/**
	 * All variables: the defaults with the values the user put over them.
	 */
	public synchronized Map<String, String> getVariables() {
		Map<String, String> variables = basicGetVariables();
		IPreferences preferences = getPreferences();
		if (preferences != null) {
			for (String key : preferences.keys()) {
				variables.put(key, preferences.get(key, null));
			}
		}
		return variables;
	}

	public synchronized String getVariable(String name) {
		IPreferences preferences = getPreferences();
		String value = preferences == null ? null : preferences.get(name, null);
		return value == null ? defaults.get(name) : value;
	}

	/**
	 * Set a variable; with a preferences node it is stored there, else it replaces the default.
	 */
	public synchronized void putVariable(String name, String value) {
		IPreferences preferences = getPreferences();
		if (preferences == null) {
			defaults.put(name, value);
		} else {
			preferences.put(name, value);
		}
	}

	/**
	 * Drop the values the user put, so the defaults apply again.
	 */
	public synchronized void reset() {
		IPreferences preferences = getPreferences();
		if (preferences != null) {
			try {
				preferences.removeNode();
			} catch (BackingStoreException e) {
				PACKAGE.Log.log(Level.WARNING, "error resetting variables", e); //$NON-NLS-1$
			}
		}
	}

	public void setPreferencesName(String preferencesName) {
		this.preferencesName = preferencesName;
	}

	public void setPreferencesScope(String preferencesScope) {
		this.preferencesScope = preferencesScope;
	}
}
