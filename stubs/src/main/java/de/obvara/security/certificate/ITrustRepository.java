// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

import de.obvara.security.certificate.provider.ICertificateProvider;

/**
 * Holds the trusted root certificates, in total and grouped by a type id.
 */
public interface ITrustRepository {

	/**
	 * @return all root certificates
	 */
	public ICertificateProvider getRootCertificates();

	/**
	 * @return the root certificates of one type; never null
	 */
	public ICertificateProvider getRootCertificates(String typeId);
}
