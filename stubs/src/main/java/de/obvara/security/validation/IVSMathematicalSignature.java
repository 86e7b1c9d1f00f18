// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * The state of the cryptographic check of a signature value.
 */
public interface IVSMathematicalSignature extends IValidationState {

	/**
	 * @return the signature algorithm, e.g. "SHA1withRSA", or null
	 */
	public String getEncryptionAlgorithm();

	/**
	 * @return the signature value, or null
	 */
	public byte[] getSignature();
}
