// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.factory;

import java.util.List;

/**
 * A registry of factories.
 */
public interface IOutlet {

	public List<IFactory> getFactories();
}
