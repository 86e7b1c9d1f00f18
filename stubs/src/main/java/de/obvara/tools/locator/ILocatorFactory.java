// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import java.io.IOException;

/**
 * Makes a locator from the textual form of a place, e.g. a path.
 */
public interface ILocatorFactory {

	public ILocator createLocator(String location) throws IOException;
}
