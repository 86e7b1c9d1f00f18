// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IVSMathematicalSignature;
import de.obvara.security.validation.IVSSignature;

/**
 * The state of a signature: its digest checks and the check of its value. The state is that of
 * the signature value.
 */
public class VSSignature extends ValidationState implements IVSSignature {

	private final IVSDigest[] digestStates;

	private final IVSMathematicalSignature signatureState;

	public VSSignature(IVSMathematicalSignature signatureState, IVSDigest[] digestStates) {
		super(null, signatureState.getState());
		this.signatureState = signatureState;
		this.digestStates = digestStates == null ? new IVSDigest[0] : digestStates;
	}

	public IVSDigest[] getDigestStates() {
		return digestStates;
	}

	public IVSMathematicalSignature getSignatureState() {
		return signatureState;
	}
}
