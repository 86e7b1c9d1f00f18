// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

/**
 * Preferences that keep nothing: every value is its default, every node is this one. For objects
 * that have no preferences of their own.
 */
public final class NullPreferences implements IPreferences {

	public static final NullPreferences ACTIVE = new NullPreferences();

	/**
	 * A new empty node; all of them behave alike, {@link #ACTIVE} serves where one is enough.
	 */
	public NullPreferences() {
	}

	public IPreferences[] children() {
		return new IPreferences[0];
	}

	public String[] childrenNames() {
		return new String[0];
	}

	public void flush() {
		// nothing kept
	}

	public String get(String key) {
		return null;
	}

	public String get(String key, String defaultValue) {
		return defaultValue;
	}

	public boolean getBoolean(String key) {
		return false;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return defaultValue;
	}

	public int getInt(String key) {
		return 0;
	}

	public long getLong(String key) {
		return 0;
	}

	public String[] keys() {
		return new String[0];
	}

	public IPreferences node(String path) {
		return this;
	}

	public void put(String key, boolean value) {
		// nothing kept
	}

	public void put(String key, int value) {
		// nothing kept
	}

	public void put(String key, long value) {
		// nothing kept
	}

	public void put(String key, String value) {
		// nothing kept
	}

	public void putInt(String key, int value) {
		// nothing kept
	}

	public void putBoolean(String key, boolean value) {
		// nothing kept
	}

	public void remove(String key) {
		// nothing kept
	}

	public void removeNode() {
		// nothing kept
	}

	public IPreferences restrict(String scope) {
		return this;
	}

	public void setModifierString(String key, String modifier) {
	}
}
