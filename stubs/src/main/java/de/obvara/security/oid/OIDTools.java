// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.oid;

import java.util.HashMap;
import java.util.Map;

/**
 * Object identifiers of digest and signature algorithms by name.
 */
public class OIDTools {

	private static final Map<String, String> DIGESTS = new HashMap<String, String>();

	private static final Map<String, String> ECDSA = new HashMap<String, String>();

	static {
		DIGESTS.put("SHA1", "1.3.14.3.2.26"); //$NON-NLS-1$ //$NON-NLS-2$
		DIGESTS.put("SHA224", "2.16.840.1.101.3.4.2.4"); //$NON-NLS-1$ //$NON-NLS-2$
		DIGESTS.put("SHA256", "2.16.840.1.101.3.4.2.1"); //$NON-NLS-1$ //$NON-NLS-2$
		DIGESTS.put("SHA384", "2.16.840.1.101.3.4.2.2"); //$NON-NLS-1$ //$NON-NLS-2$
		DIGESTS.put("SHA512", "2.16.840.1.101.3.4.2.3"); //$NON-NLS-1$ //$NON-NLS-2$
		DIGESTS.put("MD5", "1.2.840.113549.2.5"); //$NON-NLS-1$ //$NON-NLS-2$
		DIGESTS.put("RIPEMD160", "1.3.36.3.2.1"); //$NON-NLS-1$ //$NON-NLS-2$
		ECDSA.put("SHA1", "1.2.840.10045.4.1"); //$NON-NLS-1$ //$NON-NLS-2$
		ECDSA.put("SHA224", "1.2.840.10045.4.3.1"); //$NON-NLS-1$ //$NON-NLS-2$
		ECDSA.put("SHA256", "1.2.840.10045.4.3.2"); //$NON-NLS-1$ //$NON-NLS-2$
		ECDSA.put("SHA384", "1.2.840.10045.4.3.3"); //$NON-NLS-1$ //$NON-NLS-2$
		ECDSA.put("SHA512", "1.2.840.10045.4.3.4"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The name without hyphen, upper case: "sha-256" gives "SHA256".
	 */
	static String normalize(String name) {
		return name == null ? null : name.replace("-", "").toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The OID of a digest algorithm, e.g. "2.16.840.1.101.3.4.2.1" for "SHA-256" or "SHA256".
	 * 
	 * @throws IllegalArgumentException
	 *             for an unknown name
	 */
	public static String getDigestAlgorithmOID(String name) {
		String oid = DIGESTS.get(normalize(name));
		if (oid == null) {
			throw new IllegalArgumentException("unknown digest algorithm: " + name); //$NON-NLS-1$
		}
		return oid;
	}

	/**
	 * The name of the digest algorithm of the OID, e.g. "SHA256" for "2.16.840.1.101.3.4.2.1"; null
	 * for an unknown OID.
	 */
	public static String getDigestAlgorithmName(String oid) {
		for (Map.Entry<String, String> entry : DIGESTS.entrySet()) {
			if (entry.getValue().equals(oid)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * The OID of ECDSA with the digest algorithm, e.g. "1.2.840.10045.4.3.2" for "SHA-256".
	 * 
	 * @throws IllegalArgumentException
	 *             for an unknown name
	 */
	public static String getEcdsaSignatureAlgorithmOID(String digestName) {
		String oid = ECDSA.get(normalize(digestName));
		if (oid == null) {
			throw new IllegalArgumentException("no ECDSA with " + digestName); //$NON-NLS-1$
		}
		return oid;
	}

	/**
	 * Digest algorithms from the strongest to the weakest.
	 */
	private static final String[] STRENGTH = { "SHA512", "SHA384", "SHA256", "SHA224", "SHA1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"RIPEMD160", "MD5" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The strongest of the digest algorithms (as named in the collection), or null if the
	 * collection holds no known one.
	 */
	public static String getMostSecureDigestAlgorithmName(java.util.Collection<String> names) {
		if (names == null) {
			return null;
		}
		for (String strong : STRENGTH) {
			for (String name : names) {
				if (name != null && strong.equals(normalize(name))) {
					return name;
				}
			}
		}
		return null;
	}

	private OIDTools() {
	}
}
