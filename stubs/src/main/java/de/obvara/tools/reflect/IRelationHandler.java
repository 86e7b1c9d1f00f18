// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

import java.util.List;

/**
 * Follows a relation from one object to the objects it holds, for example from the value of a
 * list viewer to the rows it shows.
 */
public interface IRelationHandler {

	/**
	 * The objects source is related to, in their order; empty when there are none.
	 */
	public List<Object> getRelated(Object source);
}
