// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IVSMathematicalSignature;

/**
 * The state of the check of a signature value.
 */
public class VSMathematicalSignature extends ValidationState implements IVSMathematicalSignature {

	private final String encryptionAlgorithm;

	private final byte[] signature;

	public VSMathematicalSignature(String encryptionAlgorithm, byte[] signature, int state) {
		super(null, state);
		this.encryptionAlgorithm = encryptionAlgorithm;
		this.signature = signature;
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public byte[] getSignature() {
		return signature;
	}
}
