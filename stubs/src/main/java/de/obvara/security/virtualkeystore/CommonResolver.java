// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;

/**
 * Base of the resolvers: the path and its resolution through the virtual keystore.
 */
public abstract class CommonResolver implements ICertificateResolver {

	private final String path;

	protected CommonResolver(String path) {
		super();
		this.path = path;
	}

	/**
	 * @return the certificate under the alias of a loaded keystore
	 * @throws KeyStoreException
	 *             when there is no X.509 certificate under the alias
	 */
	protected static IX509Certificate getCertificate(KeyStore keyStore, String alias)
			throws KeyStoreException {
		Certificate certificate = keyStore.getCertificate(alias);
		if (!(certificate instanceof X509Certificate)) {
			throw new KeyStoreException("no X.509 certificate under alias '" + alias + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return CertificateTools.wrapJDKCert((X509Certificate) certificate);
	}

	public String getPath() {
		return path;
	}

	/**
	 * Load a keystore file.
	 */
	protected KeyStore loadKeyStore(IVirtualKeyStore keyStore, String type, char[] password)
			throws IOException, GeneralSecurityException {
		KeyStore ks = KeyStore.getInstance(type);
		InputStream in = open(keyStore);
		try {
			ks.load(in, password);
		} finally {
			in.close();
		}
		return ks;
	}

	protected InputStream open(IVirtualKeyStore keyStore) throws IOException {
		return new FileInputStream(resolve(keyStore));
	}

	/**
	 * @return the file; relative paths through the keystore, if there is one
	 */
	public File resolve(IVirtualKeyStore keyStore) {
		if (keyStore == null) {
			return new File(path);
		}
		return keyStore.resolveFile(path);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + path + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
