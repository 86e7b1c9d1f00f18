// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * An element of a declaration block.
 */
public interface IDeclarationElement {

	/**
	 * The name the element is found by; null for a positional argument.
	 */
	public String getName();
}
