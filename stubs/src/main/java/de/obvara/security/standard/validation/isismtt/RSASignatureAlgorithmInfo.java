// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation.isismtt;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Information about an RSA key.
 */
public class RSASignatureAlgorithmInfo implements ISignatureAlgorithmInfo {

	private final PublicKey publicKey;

	public RSASignatureAlgorithmInfo(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public String getAlgorithmName() {
		return "RSA"; //-NLS-1$
	}

	/**
	 * @return the bit length of the modulus
	 * @throws IOException
	 *             when the key cannot be read as an RSA key
	 */
	public int getKeySize() throws IOException {
		if (publicKey instanceof RSAPublicKey) {
			return ((RSAPublicKey) publicKey).getModulus().bitLength();
		}
		try {
			RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA") //-NLS-1$
					.generatePublic(new X509EncodedKeySpec(publicKey.getEncoded()));
			return key.getModulus().bitLength();
		} catch (Exception e) {
			throw new IOException("not an RSA key: " + e.getMessage(), e); //-NLS-1$
		}
	}
}
