// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.IOException;
import java.security.GeneralSecurityException;

import de.obvara.security.certificate.IX509Certificate;

/**
 * Loads the certificate of a virtual keystore entry from where it really lives.
 */
public interface ICertificateResolver extends IResolver {

	/**
	 * @param keyStore
	 *            the virtual keystore that resolves relative paths; null to take paths as they are
	 */
	public IX509Certificate getCertificate(IVirtualKeyStore keyStore) throws IOException,
			GeneralSecurityException;
}
