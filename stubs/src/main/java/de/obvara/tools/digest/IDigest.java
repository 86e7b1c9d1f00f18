// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.digest;

/**
 * A message digest value together with the name of the algorithm that made it.
 */
public interface IDigest {

	/**
	 * The algorithm name, e.g. "SHA-256".
	 */
	public String getAlgorithmName();

	/**
	 * The digest value.
	 */
	public byte[] getBytes();
}
