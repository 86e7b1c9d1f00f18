// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

import java.util.prefs.BackingStoreException;

/**
 * A node of the user's preferences: values by key and child nodes by path.
 */
public interface IPreferences {

	public void flush() throws BackingStoreException;

	public String get(String key, String defaultValue);

	/**
	 * The node at path ("a/b") below this one, created when missing.
	 */
	public IPreferences node(String path);

	public void put(String key, String value);
}
