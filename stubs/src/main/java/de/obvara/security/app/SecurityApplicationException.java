// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app;

/**
 * Failure of a security application service, such as a signing device or a validator.
 */
public class SecurityApplicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecurityApplicationException() {
		super();
	}

	public SecurityApplicationException(String message) {
		super(message);
	}

	public SecurityApplicationException(String message, Throwable cause) {
		super(message, cause);
	}

	public SecurityApplicationException(Throwable cause) {
		super(cause);
	}
}
