// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.objectmodel;

/**
 * Chooses the Java type that an object model class adds methods to.
 */
public interface IClassSelector {

	/**
	 * true when type itself (not a subtype) is the one chosen.
	 */
	public boolean isSelected(Class<?> type);
}
