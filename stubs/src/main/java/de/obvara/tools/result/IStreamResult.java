// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.result;

import de.obvara.tools.locator.ILocator;

/**
 * A result whose content lies at a place that a locator opens.
 */
public interface IStreamResult extends IResult {

	public ILocator getLocator();
}
