// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

import java.util.prefs.BackingStoreException;

/**
 * A node of the user's preferences: values by key and child nodes by path. Values are kept in
 * scopes (the user's own, declared defaults, ...); a node looks in all of them unless it is
 * restricted to one.
 */
public interface IPreferences {

	/**
	 * Write what has changed to where it is kept.
	 */
	public void flush() throws BackingStoreException;

	/**
	 * The value of key, or null.
	 */
	public String get(String key);

	public String get(String key, String defaultValue);

	public boolean getBoolean(String key, boolean defaultValue);

	/**
	 * The number under key; 0 when there is none.
	 */
	public int getInt(String key);

	/**
	 * The number under key; 0 when there is none.
	 */
	public long getLong(String key);

	/**
	 * The keys that have a value in this node.
	 */
	public String[] keys();

	/**
	 * The node at path ("a/b") below this one, created when missing.
	 */
	public IPreferences node(String path);

	public void put(String key, boolean value);

	public void put(String key, int value);

	public void put(String key, long value);

	/**
	 * Set the value of key; null removes it.
	 */
	public void put(String key, String value);

	/**
	 * Remove this node's values and the nodes below it.
	 */
	public void removeNode() throws BackingStoreException;

	/**
	 * This node restricted to one scope, such as "DEFAULT": it reads and writes that scope only.
	 */
	public IPreferences restrict(String scope);
}
