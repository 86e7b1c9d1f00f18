// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.crypt.symmetric.common;

import de.obvara.security.app.SecurityApplicationException;

/**
 * Failure of a symmetric cipher.
 */
public class SymmetricEncryptorException extends SecurityApplicationException {

	private static final long serialVersionUID = 1L;

	public SymmetricEncryptorException(Throwable cause) {
		super(cause.getLocalizedMessage(), cause);
	}
}
