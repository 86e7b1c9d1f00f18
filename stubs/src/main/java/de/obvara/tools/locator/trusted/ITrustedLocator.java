// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator.trusted;

import de.obvara.tools.locator.ILocator;

import java.io.IOException;

/**
 * A locator that can tell whether its data changed since it was read for display or signing.
 */
public interface ITrustedLocator extends ILocator {

	/**
	 * Check that the data is still what was read.
	 * 
	 * @throws IOException
	 *             if the data changed or cannot be read
	 */
	public void checkpoint() throws IOException;
}
