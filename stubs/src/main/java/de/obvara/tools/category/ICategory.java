// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.category;

/**
 * A category that groups things (such as processors) for the user; known by its id.
 */
public interface ICategory {

	public String getId();
}
