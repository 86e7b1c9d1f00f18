// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * The state of a signature: its digest checks and the check of the signature value.
 */
public interface IVSSignature extends IValidationState {

	public IVSDigest[] getDigestStates();

	/**
	 * @return the state of the signature value, or null
	 */
	public IVSMathematicalSignature getSignatureState();
}
