// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * Performing a functor failed; the cause is what it failed with.
 */
public class FunctorExecutionException extends FunctorException {

	public FunctorExecutionException(String message) {
		super(message);
	}

	public FunctorExecutionException(String message, Throwable cause) {
		super(message, cause);
	}

	public FunctorExecutionException(Throwable cause) {
		super(cause);
	}
}
