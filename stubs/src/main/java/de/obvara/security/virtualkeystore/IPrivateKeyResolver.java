// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

/**
 * Loads the private key (and certificate) of a virtual keystore entry from a keystore file.
 */
public interface IPrivateKeyResolver extends ICertificateResolver {

	/**
	 * @param keyStore
	 *            the virtual keystore that resolves relative paths; null to take paths as they are
	 * @param password
	 *            the key's password; null for none
	 */
	public PrivateKey getPrivateKey(IVirtualKeyStore keyStore, char[] password)
			throws IOException, GeneralSecurityException;
}
