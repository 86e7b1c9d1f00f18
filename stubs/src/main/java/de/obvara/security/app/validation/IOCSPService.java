// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509CertificatePath;
import de.obvara.security.validation.IVSOCSP;

/**
 * Tells the OCSP state of a certificate of a path.
 */
public interface IOCSPService {

	/**
	 * @param path
	 *            the path the certificate belongs to, may be null
	 * @return the OCSP state, never null; undefined when nothing was asked
	 */
	public IVSOCSP validateCertificate(IX509Certificate certificate, IX509CertificatePath path,
			IValidationParameters parameters);
}
