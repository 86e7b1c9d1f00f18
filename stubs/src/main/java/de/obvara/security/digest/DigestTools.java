// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.digest;

import java.util.Collection;

/**
 * Choice of digest algorithms.
 */
public class DigestTools {

	/**
	 * The algorithm used when none is asked for.
	 */
	public static final String DEFAULT_HASH_ALGORITHM = "SHA-256"; //$NON-NLS-1$

	static String normalize(String name) {
		return name.replace("-", "").toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The digest algorithm to use: the one asked for if it is supported (null supported means
	 * any), else the default if supported, else the first supported one.
	 * 
	 * @param algorithm
	 *            the algorithm asked for, may be null for the default
	 * @param supported
	 *            the supported algorithms, null or empty for any
	 */
	public static String getHashAlgorithmName(String algorithm, Collection<String> supported) {
		String wanted = algorithm == null ? DEFAULT_HASH_ALGORITHM : algorithm;
		if (supported == null || supported.isEmpty()) {
			return wanted;
		}
		for (String name : supported) {
			if (name != null && normalize(name).equals(normalize(wanted))) {
				return wanted;
			}
		}
		for (String name : supported) {
			if (name != null && normalize(name).equals(normalize(DEFAULT_HASH_ALGORITHM))) {
				return name;
			}
		}
		return supported.iterator().next();
	}

	private DigestTools() {
	}
}
