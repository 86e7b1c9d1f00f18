// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.infoset;

import de.obvara.tools.component.ConfigurationException;

/**
 * An object configured from an {@link IElement}.
 */
public interface IElementConfigurable {

	public void configure(IElement element) throws ConfigurationException;
}
