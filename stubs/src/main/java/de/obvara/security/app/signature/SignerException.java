// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.signature;

import de.obvara.security.app.SecurityApplicationException;

/**
 * Failure of an {@link ISigner}.
 */
public class SignerException extends SecurityApplicationException {

	private static final long serialVersionUID = 1L;

	public SignerException(String message) {
		super(message);
	}

	public SignerException(String message, Throwable cause) {
		super(message, cause);
	}
}
