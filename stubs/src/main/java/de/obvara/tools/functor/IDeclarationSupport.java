// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * An object described by a declaration block.
 */
public interface IDeclarationSupport {

	public IDeclarationBlock getDeclarationBlock();
}
