// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.digest;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for digests and digesters.
 */
public class DigestTools {

	/**
	 * A digest from an argument value: an {@link IDigest} as it is, null as null.
	 * 
	 * @throws IOException
	 *             if the value is no digest
	 */
	public static IDigest createDigest(Object value) throws IOException {
		if (value == null || value instanceof IDigest) {
			return (IDigest) value;
		}
		throw new IOException("not a digest: " + value.getClass().getName()); //$NON-NLS-1$
	}

	/**
	 * A digester for the algorithm name (see {@link DigestEnvironment#createDigester(String)}).
	 */
	public static IDigester createDigester(String algorithm) throws NoSuchAlgorithmException {
		return DigestEnvironment.get().createDigester(algorithm);
	}

	private DigestTools() {
	}
}
