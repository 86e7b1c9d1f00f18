// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation.isismtt;

import de.obvara.security.certificate.IX509PublicKeyCertificate;

import java.security.PublicKey;

/**
 * Makes the {@link ISignatureAlgorithmInfo} for a certificate's key.
 */
public class SignatureAlgorithmInfoFactory {

	private static final SignatureAlgorithmInfoFactory ACTIVE = new SignatureAlgorithmInfoFactory();

	public static SignatureAlgorithmInfoFactory get() {
		return ACTIVE;
	}

	/**
	 * @return an {@link RSASignatureAlgorithmInfo} for an RSA key, null for other keys or no key
	 */
	public ISignatureAlgorithmInfo createInfo(IX509PublicKeyCertificate certificate) {
		PublicKey key = certificate.getPublicKey();
		if (key != null && "RSA".equalsIgnoreCase(key.getAlgorithm())) { //-NLS-1$
			return new RSASignatureAlgorithmInfo(key);
		}
		return null;
	}
}
