// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IVSCertificate;

/**
 * Looks at the result of a certificate validation again under a further rule, such as the
 * requirements for qualified certificates.
 */
public interface ICertificateReviewer {

	/**
	 * @return the reviewed state (may be the one given, amended)
	 */
	public IVSCertificate reviewCertificate(IX509Certificate certificate, IVSCertificate state,
			IValidationParameters parameters);
}
