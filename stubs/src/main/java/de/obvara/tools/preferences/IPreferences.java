// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

import de.obvara.tools.string.Converter;

import java.util.prefs.BackingStoreException;

/**
 * A node of the user's preferences: values by key and child nodes by path. Values are kept in
 * scopes (the user's own, declared defaults, ...); a node looks in all of them unless it is
 * restricted to one.
 */
public interface IPreferences {

	/**
	 * The nodes directly below this one that hold values (themselves or further below).
	 */
	public IPreferences[] children();

	/**
	 * Write what has changed to where it is kept.
	 */
	/**
	 * The names of the child nodes.
	 */
	public String[] childrenNames() throws BackingStoreException;

	public void flush() throws BackingStoreException;

	/**
	 * The value of key, or null.
	 */
	public String get(String key);

	public String get(String key, String defaultValue);

	/**
	 * The boolean under key; false when there is none.
	 */
	public boolean getBoolean(String key);

	public boolean getBoolean(String key, boolean defaultValue);

	/**
	 * The number under key; 0 when there is none.
	 */
	public int getInt(String key);

	/**
	 * The number under key; defaultValue when there is none or it is no number.
	 */
	public default int getInt(String key, int defaultValue) {
		return Converter.asInteger(get(key), defaultValue);
	}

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

	/**
	 * The same as {@link #put(String, boolean)}.
	 */
	public void putBoolean(String key, boolean value);

	public void putInt(String key, int value);

	public void put(String key, int value);

	public void put(String key, long value);

	/**
	 * Set the value of key; null removes it.
	 */
	public void put(String key, String value);

	/**
	 * Set the modifier of key, or remove it with null; the modifier "null" makes the value null in
	 * this scope, whatever the scopes below hold.
	 */
	public void setModifierString(String key, String modifier);

	/**
	 * Remove the value of key; the same as putting null.
	 */
	public void remove(String key);

	/**
	 * Remove this node's values and the nodes below it.
	 */
	public void removeNode() throws BackingStoreException;

	/**
	 * This node restricted to one scope, such as "DEFAULT": it reads and writes that scope only.
	 */
	public IPreferences restrict(String scope);
}
