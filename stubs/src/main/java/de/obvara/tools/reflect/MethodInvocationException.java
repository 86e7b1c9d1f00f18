// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * A method was found but failed; the cause is what it threw.
 */
public class MethodInvocationException extends MethodException {

	public MethodInvocationException(String message) {
		super(message);
	}

	public MethodInvocationException(String message, Throwable cause) {
		super(message, cause);
	}

	public MethodInvocationException(Throwable cause) {
		super(cause);
	}
}
