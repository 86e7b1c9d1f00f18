// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.category;

/**
 * An object that belongs to a category, for example a processor factory shown in a tree of
 * categories.
 */
public interface ICategorySupport {

	/**
	 * The category of this object, or null when it has none.
	 */
	public ICategory getCategory();
}
