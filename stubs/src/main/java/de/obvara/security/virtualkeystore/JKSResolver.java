// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;

import de.obvara.security.certificate.IX509Certificate;

/**
 * Resolves an entry of a JKS keystore file by alias. The keystore is read without its password
 * (JKS skips the integrity check then); a private key needs the key's own password.
 */
public class JKSResolver extends CommonResolver implements IPrivateKeyResolver {

	private final String alias;

	public JKSResolver(String path, String alias) {
		super(path);
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public IX509Certificate getCertificate(IVirtualKeyStore keyStore) throws IOException,
			GeneralSecurityException {
		return getCertificate(loadKeyStore(keyStore, "JKS", null), alias); //$NON-NLS-1$
	}

	/**
	 * @param password
	 *            null is taken as the empty password
	 */
	public PrivateKey getPrivateKey(IVirtualKeyStore keyStore, char[] password)
			throws IOException, GeneralSecurityException {
		KeyStore ks = loadKeyStore(keyStore, "JKS", null); //$NON-NLS-1$
		PrivateKey key = (PrivateKey) ks.getKey(alias, password == null ? new char[0] : password);
		if (key == null) {
			throw new UnrecoverableKeyException("no private key under alias '" + alias + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return key;
	}
}
