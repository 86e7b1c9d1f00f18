// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * A functor was cancelled, such as a wizard the user closed.
 */
public class FunctorCancelledException extends FunctorException {

	public FunctorCancelledException() {
		super();
	}

	public FunctorCancelledException(String message) {
		super(message);
	}

	public FunctorCancelledException(String message, Throwable cause) {
		super(message, cause);
	}

	public FunctorCancelledException(Throwable cause) {
		super(cause);
	}
}
