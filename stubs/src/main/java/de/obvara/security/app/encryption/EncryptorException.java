// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.encryption;

import de.obvara.security.app.SecurityApplicationException;

/**
 * Failure of an encryption; a wrapped cause lends its message.
 */
public class EncryptorException extends SecurityApplicationException {

	private static final long serialVersionUID = 1L;

	public EncryptorException(String message) {
		super(message);
	}

	public EncryptorException(Throwable cause) {
		super(cause.getLocalizedMessage(), cause);
	}
}
