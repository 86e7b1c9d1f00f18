// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.presentation;

/**
 * Presents objects that do not present themselves, for example in a selection list.
 */
public interface IPresentationHandler {

	/**
	 * A longer text on object for the user, or null when there is none.
	 */
	public String getDescription(Object object);

	/**
	 * The text that names object for the user; never null.
	 */
	public String getLabel(Object object);
}
