// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * A method invoked by name could not be found or failed.
 */
public class MethodException extends Exception {

	public MethodException(String message) {
		super(message);
	}

	public MethodException(String message, Throwable cause) {
		super(message, cause);
	}

	public MethodException(Throwable cause) {
		super(cause);
	}
}
