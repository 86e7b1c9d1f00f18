// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

/**
 * An entry holding a certificate and a private key, each with its resolver.
 */
public class VirtualKeyStoreIDEntry extends CommonVirtualKeyStoreEntry implements
		IVirtualKeyStoreIDEntry {

	private IPrivateKeyResolver privateKeyResolver;

	public VirtualKeyStoreIDEntry() {
		super();
	}

	/**
	 * @throws IOException
	 *             when the entry has no private key resolver
	 */
	public PrivateKey getPrivateKey(String password) throws IOException,
			GeneralSecurityException {
		if (privateKeyResolver == null) {
			throw new IOException("entry '" + getAlias() + "' has no private key resolver"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return privateKeyResolver.getPrivateKey(getKeyStore(),
				password == null ? null : password.toCharArray());
	}

	public IPrivateKeyResolver getPrivateKeyResolver() {
		return privateKeyResolver;
	}

	public void setPrivateKeyResolver(IPrivateKeyResolver privateKeyResolver) {
		this.privateKeyResolver = privateKeyResolver;
	}
}
