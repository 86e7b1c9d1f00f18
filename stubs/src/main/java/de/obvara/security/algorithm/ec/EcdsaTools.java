// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.algorithm.ec;

import java.security.PublicKey;
import java.security.interfaces.ECKey;

/**
 * Facts about elliptic curve keys.
 */
public class EcdsaTools {

	/**
	 * The largest size in bytes of a DER encoded ECDSA signature (SEQUENCE of the INTEGERs r and
	 * s) made with the key.
	 * 
	 * @throws IllegalArgumentException
	 *             if the key is no EC key
	 */
	public static int getExpectedSignatureSize(PublicKey publicKey) {
		if (!(publicKey instanceof ECKey)) {
			throw new IllegalArgumentException("no EC key: " + publicKey.getAlgorithm()); //$NON-NLS-1$
		}
		int n = (((ECKey) publicKey).getParams().getOrder().bitLength() + 7) / 8;
		// each INTEGER: tag, length, a leading zero byte at most, n bytes
		int content = 2 * (2 + 1 + n);
		int header = content < 128 ? 2 : 3;
		return header + content;
	}

	private EcdsaTools() {
	}
}
