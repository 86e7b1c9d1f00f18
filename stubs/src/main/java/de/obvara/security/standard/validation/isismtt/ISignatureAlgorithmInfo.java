// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation.isismtt;

/**
 * What is known about the signature algorithm a certificate's key is used with.
 */
public interface ISignatureAlgorithmInfo {

	/**
	 * @return the algorithm name, e.g. "RSA"
	 */
	public String getAlgorithmName();
}
