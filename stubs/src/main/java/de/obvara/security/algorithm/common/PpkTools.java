// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.algorithm.common;

/**
 * Facts about public/private key algorithms.
 */
public class PpkTools {

	/**
	 * Whether the key or signature algorithm name is RSA ("RSA", "SHA256withRSA", OID
	 * 1.2.840.113549.1.1.x).
	 */
	public static boolean isSignatureAlgorithmRSA(String algorithm) {
		if (algorithm == null) {
			return false;
		}
		String name = algorithm.toUpperCase();
		return name.equals("RSA") || name.endsWith("WITHRSA") || name.startsWith("RSA/") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| name.startsWith("1.2.840.113549.1.1."); //$NON-NLS-1$
	}

	private PpkTools() {
	}
}
