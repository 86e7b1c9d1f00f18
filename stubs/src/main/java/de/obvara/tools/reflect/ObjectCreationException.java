// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reflect;

/**
 * An object or class could not be created.
 */
public class ObjectCreationException extends Exception {

	public ObjectCreationException(String message) {
		super(message);
	}

	public ObjectCreationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ObjectCreationException(Throwable cause) {
		super(cause);
	}
}
