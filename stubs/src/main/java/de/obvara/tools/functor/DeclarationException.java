// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * An argument declaration could not be made or applied.
 */
public class DeclarationException extends Exception {

	public DeclarationException(String message) {
		super(message);
	}

	public DeclarationException(String message, Throwable cause) {
		super(message, cause);
	}

	public DeclarationException(Throwable cause) {
		super(cause);
	}
}
