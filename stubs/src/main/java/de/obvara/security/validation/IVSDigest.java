// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import java.util.List;

/**
 * The state of a digest check within a signature.
 */
public interface IVSDigest extends IValidationState {

	/**
	 * @return the digest algorithm name, or null
	 */
	public String getAlgorithmName();

	/**
	 * @return the digest computed over the data, or null
	 */
	public byte[] getCalculatedDigest();

	/**
	 * @return 0 when the data was not changed after signing, 1 when only permitted changes
	 *         followed, 2 otherwise
	 */
	public int getChangeLevel();

	/**
	 * @return the digest the signature holds, or null
	 */
	public byte[] getReferenceDigest();

	/**
	 * @return the changes made after the signature, or null when that is not known
	 */
	public List<IDocumentChange> getSubsequentChanges();
}
