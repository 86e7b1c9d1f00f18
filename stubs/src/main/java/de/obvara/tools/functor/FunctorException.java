// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * A functor could not do its work: it failed ({@link FunctorInvocationException}) or was
 * cancelled.
 */
public class FunctorException extends Exception {

	public FunctorException() {
		super();
	}

	public FunctorException(String message) {
		super(message);
	}

	public FunctorException(String message, Throwable cause) {
		super(message, cause);
	}

	public FunctorException(Throwable cause) {
		super(cause);
	}
}
