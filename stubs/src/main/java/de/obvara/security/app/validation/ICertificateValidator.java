// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IVSCertificate;

/**
 * Validates a certificate: builds and checks its path to a trusted certificate.
 */
public interface ICertificateValidator {

	/**
	 * @return the validation state, never null
	 */
	public IVSCertificate validate(IX509Certificate certificate, IValidationParameters parameters);
}
