// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

/**
 * An entry holding a certificate and its private key (an "ID").
 */
public interface IVirtualKeyStoreIDEntry extends IVirtualKeyStoreEntry {

	/**
	 * @param password
	 *            the key's password; null for none
	 */
	public PrivateKey getPrivateKey(String password) throws IOException,
			GeneralSecurityException;
}
