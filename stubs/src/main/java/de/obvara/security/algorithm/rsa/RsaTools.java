// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.algorithm.rsa;

import java.security.PublicKey;
import java.security.interfaces.RSAKey;

/**
 * Facts about RSA keys.
 */
public class RsaTools {

	/**
	 * The size in bytes of an RSA signature made with the key: the byte length of the modulus.
	 * 
	 * @throws IllegalArgumentException
	 *             if the key is no RSA key
	 */
	public static int getExpectedSignatureSize(PublicKey publicKey) {
		if (!(publicKey instanceof RSAKey)) {
			throw new IllegalArgumentException("no RSA key: " + publicKey.getAlgorithm()); //$NON-NLS-1$
		}
		return (((RSAKey) publicKey).getModulus().bitLength() + 7) / 8;
	}

	private RsaTools() {
	}
}
