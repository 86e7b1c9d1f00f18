// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.decryption;

import de.obvara.security.app.SecurityApplicationException;

/**
 * Failure of a decryption, e.g. no key for any recipient or a key that does not open.
 */
public class DecryptorException extends SecurityApplicationException {

	private static final long serialVersionUID = 1L;

	public DecryptorException(String message) {
		super(message);
	}

	public DecryptorException(String message, Throwable cause) {
		super(message, cause);
	}
}
