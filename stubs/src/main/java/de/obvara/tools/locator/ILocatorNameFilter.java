// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

/**
 * Chooses the places below a directory locator by name.
 */
public interface ILocatorNameFilter {

	/**
	 * true when the place name below parent is wanted.
	 */
	public boolean accept(ILocator parent, String name);
}
