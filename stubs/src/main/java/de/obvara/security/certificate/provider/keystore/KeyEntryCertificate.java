// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider.keystore;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import de.obvara.security.certificate.CommonX509PublicKeyCertificate;
import de.obvara.security.privatekey.IPrivateKeyAccess;
import de.obvara.tools.authenticate.IPasswordProvider;

/**
 * The certificate of a key entry of a loaded keystore, which can read its private key.
 */
public class KeyEntryCertificate extends CommonX509PublicKeyCertificate implements
		IPrivateKeyAccess {

	private final String alias;

	private final KeyStore keyStore;

	public KeyEntryCertificate(X509Certificate certificate, KeyStore keyStore, String alias) {
		super(certificate);
		this.keyStore = keyStore;
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * @param passwordProvider
	 *            answers the key password; null or a null answer means the empty password
	 */
	public PrivateKey getPrivateKey(IPasswordProvider passwordProvider)
			throws GeneralSecurityException {
		char[] password = passwordProvider == null ? null : passwordProvider.getPassword();
		return (PrivateKey) keyStore.getKey(alias, password == null ? new char[0] : password);
	}
}
