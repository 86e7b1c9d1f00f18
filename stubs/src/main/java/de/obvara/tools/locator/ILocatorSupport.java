// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

/**
 * An object that knows the place it comes from.
 */
public interface ILocatorSupport {

	public ILocator getLocator();
}
