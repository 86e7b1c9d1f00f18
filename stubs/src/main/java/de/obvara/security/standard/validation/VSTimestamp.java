// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IVSQualification;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSTimestamp;

/**
 * The validation state of a timestamp; each part set can only make it worse.
 */
public class VSTimestamp extends ValidationState implements IVSTimestamp {

	private IVSCertificate certificateState;

	private IVSDigest digestState;

	private IVSQualification qualificationState;

	private IVSSignatureContainer signatureState;

	private final ITimestamp timestamp;

	/**
	 * An undefined state (not validated) of the timestamp.
	 */
	public VSTimestamp(ITimestamp timestamp) {
		this(timestamp, UNDEFINED);
	}

	public VSTimestamp(ITimestamp timestamp, int state) {
		super(new DefaultValidationTarget(timestamp), state);
		this.timestamp = timestamp;
	}

	public IVSCertificate getCertificateState() {
		return certificateState;
	}

	public IVSDigest getDigestState() {
		return digestState;
	}

	public IVSQualification getQualificationState() {
		return qualificationState;
	}

	public IVSSignatureContainer getSignatureState() {
		return signatureState;
	}

	public ITimestamp getTimestamp() {
		return timestamp;
	}

	public void setCertificateState(IVSCertificate state) {
		certificateState = state;
		increaseState(state.getState());
	}

	public void setDigestState(IVSDigest state) {
		digestState = state;
		increaseState(state.getState());
	}

	public void setQualificationState(IVSQualification state) {
		qualificationState = state;
	}

	public void setSignatureState(IVSSignatureContainer state) {
		signatureState = state;
		increaseState(state.getState());
	}
}
