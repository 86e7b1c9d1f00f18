// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.privatekey;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.authenticate.IPasswordProvider;

/**
 * Static helpers on private keys.
 */
public class PrivateKeyTools {

	/**
	 * The private key of a certificate that knows where its key lives ({@link IPrivateKeyAccess},
	 * e.g. the key entries of a keystore facade).
	 * 
	 * @throws GeneralSecurityException
	 *             when the certificate has no reachable private key
	 */
	public static PrivateKey getPrivateKey(IX509PublicKeyCertificate certificate,
			IPasswordProvider passwordProvider) throws GeneralSecurityException {
		if (certificate instanceof IPrivateKeyAccess) {
			PrivateKey key = ((IPrivateKeyAccess) certificate).getPrivateKey(passwordProvider);
			if (key != null) {
				return key;
			}
		}
		throw new GeneralSecurityException("no private key for " //$NON-NLS-1$
				+ certificate.getSubjectX500Principal());
	}

	private PrivateKeyTools() {
	}
}
