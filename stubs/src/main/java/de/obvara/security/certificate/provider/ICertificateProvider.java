// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider;

import java.util.Iterator;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;

/**
 * A source of certificates.
 */
public interface ICertificateProvider {

	/**
	 * @return true when the provider holds a certificate equal to the given one
	 */
	public boolean containsCertificate(IX509Certificate certificate);

	/**
	 * @return the certificates the filter accepts
	 */
	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter);
}
