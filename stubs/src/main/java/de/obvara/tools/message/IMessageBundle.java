// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.message;

/**
 * Texts by key.
 */
public interface IMessageBundle {

	/**
	 * The text for key, formatted with args when args are given.
	 */
	public String getString(String key, Object... args);
}
