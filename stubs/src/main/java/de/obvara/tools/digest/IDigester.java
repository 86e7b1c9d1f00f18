// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.digest;

/**
 * Computes message digests with one algorithm.
 */
public interface IDigester {

	/**
	 * The digest of data.
	 */
	public IDigest digest(byte[] data);

	/**
	 * The algorithm name, e.g. "SHA-256".
	 */
	public String getAlgorithmName();
}
