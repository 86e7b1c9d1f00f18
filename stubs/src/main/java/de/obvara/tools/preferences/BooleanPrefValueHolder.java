// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

import de.obvara.tools.valueholder.IValueHolder;

/**
 * A value holder of a boolean kept in a preferences node under a key.
 */
public class BooleanPrefValueHolder implements IValueHolder {

	private final boolean defaultValue;

	private final String key;

	private final IPreferences preferences;

	public BooleanPrefValueHolder(IPreferences preferences, String key, boolean defaultValue) {
		this.preferences = preferences;
		this.key = key;
		this.defaultValue = defaultValue;
	}

	/**
	 * The value as {@link Boolean}.
	 */
	public Object get() {
		return Boolean.valueOf(preferences.getBoolean(key, defaultValue));
	}

	/**
	 * Store the value: a {@link Boolean}, or a text "true"/"false"; null restores the default.
	 */
	public void set(Object value) {
		if (value == null) {
			preferences.remove(key);
		} else {
			preferences.putBoolean(key, value instanceof Boolean ? ((Boolean) value).booleanValue()
					: Boolean.parseBoolean(String.valueOf(value)));
		}
	}
}
