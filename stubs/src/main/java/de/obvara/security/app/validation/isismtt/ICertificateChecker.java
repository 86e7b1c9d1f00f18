// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.standard.validation.ValidationState;

/**
 * A further check of each certificate of a path.
 */
public interface ICertificateChecker {

	/**
	 * Add messages to the state, and mark it invalid where the check fails.
	 */
	public void check(IX509PublicKeyCertificate certificate, ValidationState state,
			IValidationParameters parameters);
}
