// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * A value could not be read or written by name.
 */
public class FieldException extends Exception {

	public FieldException(String message) {
		super(message);
	}

	public FieldException(String message, Throwable cause) {
		super(message, cause);
	}

	public FieldException(Throwable cause) {
		super(cause);
	}
}
