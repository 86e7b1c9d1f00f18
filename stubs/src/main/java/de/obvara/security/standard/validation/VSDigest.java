// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IDocumentChange;
import de.obvara.security.validation.IVSDigest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The comparison of a digest calculated over the data with the digest signed: valid when they
 * are equal, else invalid (the data were changed after signing, change level 2).
 */
public class VSDigest extends ValidationState implements IVSDigest {

	private String algorithmName;

	private byte[] calculatedDigest;

	private byte[] referenceDigest;

	/**
	 * A state whose digests are set one by one.
	 */
	public VSDigest(int state) {
		super(null, state);
	}

	public VSDigest(String algorithmName, byte[] referenceDigest, byte[] calculatedDigest) {
		super(null, Arrays.equals(referenceDigest, calculatedDigest) ? VALID : INVALID);
		this.algorithmName = algorithmName;
		this.referenceDigest = referenceDigest;
		this.calculatedDigest = calculatedDigest;
		if (isInvalid()) {
			addMessage(ValidationMessage.createError("The data were changed after they were signed: the digest does not match.")); //$NON-NLS-1$
		}
	}

	public String getAlgorithmName() {
		return algorithmName;
	}

	public byte[] getCalculatedDigest() {
		return calculatedDigest;
	}

	public int getChangeLevel() {
		return isValid() ? 0 : 2;
	}

	public byte[] getReferenceDigest() {
		return referenceDigest;
	}

	public List<IDocumentChange> getSubsequentChanges() {
		return Collections.emptyList();
	}

	public void setAlgorithmName(String algorithmName) {
		this.algorithmName = algorithmName;
	}

	public void setCalculatedDigest(byte[] calculatedDigest) {
		this.calculatedDigest = calculatedDigest;
	}

	public void setReferenceDigest(byte[] referenceDigest) {
		this.referenceDigest = referenceDigest;
	}
}
