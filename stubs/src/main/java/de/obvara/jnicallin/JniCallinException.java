// Stand-in for the maker's de.obvara.jnicallin library (the native COM host's Java side), which no registry serves.
package de.obvara.jnicallin;

/**
 * A failure of the context that a native host calls in.
 */
public class JniCallinException extends Exception {

	public JniCallinException(String message) {
		super(message);
	}

	public JniCallinException(String message, Throwable cause) {
		super(message, cause);
	}

	public JniCallinException(Throwable cause) {
		super(cause);
	}
}
