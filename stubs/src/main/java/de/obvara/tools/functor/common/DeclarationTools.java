// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor.common;

import de.obvara.tools.functor.IDeclarationBlock;
import de.obvara.tools.functor.IDeclarationElement;

/**
 * Helpers for declaration blocks.
 */
public final class DeclarationTools {

	/**
	 * Remove the element named name from block; nothing happens when there is none.
	 */
	public static void removeDeclarationElement(IDeclarationBlock block, String name) {
		IDeclarationElement element = block.getDeclarationElement(name);
		if (element != null) {
			block.removeDeclarationElement(element);
		}
	}

	private DeclarationTools() {
	}
}
