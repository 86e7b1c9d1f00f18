// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;

import de.obvara.security.certificate.IX509Certificate;

/**
 * Resolves an entry of a PKCS#12 file, opened with the stored keystore password. Without an alias
 * the first key entry (or else the first entry) is taken. A private key is decrypted with the
 * given password, or the keystore password when none is given.
 */
public class PKCS12Resolver extends CommonResolver implements IPrivateKeyResolver {

	private String alias;

	private char[] password;

	public PKCS12Resolver(String path) {
		super(path);
	}

	protected String findAlias(KeyStore ks) throws KeyStoreException {
		if (alias != null) {
			return alias;
		}
		String first = null;
		for (Enumeration<String> e = ks.aliases(); e.hasMoreElements();) {
			String name = e.nextElement();
			if (ks.isKeyEntry(name)) {
				return name;
			}
			if (first == null) {
				first = name;
			}
		}
		if (first == null) {
			throw new KeyStoreException("empty PKCS#12 file " + getPath()); //$NON-NLS-1$
		}
		return first;
	}

	public String getAlias() {
		return alias;
	}

	public IX509Certificate getCertificate(IVirtualKeyStore keyStore) throws IOException,
			GeneralSecurityException {
		KeyStore ks = loadKeyStore(keyStore, "PKCS12", password); //$NON-NLS-1$
		return getCertificate(ks, findAlias(ks));
	}

	/**
	 * @return the keystore password
	 */
	public char[] getPassword() {
		return password;
	}

	public PrivateKey getPrivateKey(IVirtualKeyStore keyStore, char[] keyPassword)
			throws IOException, GeneralSecurityException {
		KeyStore ks = loadKeyStore(keyStore, "PKCS12", password); //$NON-NLS-1$
		char[] pw = keyPassword != null ? keyPassword : password;
		PrivateKey key = (PrivateKey) ks.getKey(findAlias(ks), pw == null ? new char[0] : pw);
		if (key == null) {
			throw new UnrecoverableKeyException("no private key in " + getPath()); //$NON-NLS-1$
		}
		return key;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * @param password
	 *            the keystore password
	 */
	public void setPassword(char[] password) {
		this.password = password == null ? null : password.clone();
	}
}
