// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * A functor failed; the cause is what the functor's work threw.
 */
public class FunctorInvocationException extends FunctorExecutionException {

	public FunctorInvocationException(String message) {
		super(message);
	}

	public FunctorInvocationException(String message, Throwable cause) {
		super(message, cause);
	}

	public FunctorInvocationException(Throwable cause) {
		super(cause);
	}
}
