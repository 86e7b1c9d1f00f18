// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSQualification;
import de.obvara.security.validation.IVSSignature;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IVSTimestamp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The validation state of one signature. It starts from the state of the signature value and its
 * digests; each part set later can only make it worse. A valid timestamp makes its time the
 * primary date, else the signing time the signer claims is.
 */
public class VSSignatureEntry extends ValidationState implements IVSSignatureEntry {

	private List<IVSCertificate> attributeCertificateStates;

	private IVSCertificate certificateState;

	private Date primaryDate;

	private String primaryDateSource;

	private IVSQualification qualificationState;

	private final IVSSignature signatureState;

	private List<IVSTimestamp> timestampStates;

	public VSSignatureEntry(ISignatureEntry entry, IVSSignature signatureState) {
		super(new VTSignatureEntry(entry), signatureState.getState());
		this.signatureState = signatureState;
		primaryDate = entry.getSigningTime();
		if (primaryDate != null) {
			primaryDateSource = "signingTime"; //$NON-NLS-1$
		}
	}

	public void addTimestampState(IVSTimestamp state) {
		if (timestampStates == null) {
			timestampStates = new ArrayList<IVSTimestamp>();
		}
		timestampStates.add(state);
		increaseState(state.getState());
		if (state.isValid() && state.getTimestamp() != null) {
			try {
				primaryDate = state.getTimestamp().getTimestampInfo().getGenTime();
				primaryDateSource = "timestamp"; //$NON-NLS-1$
			} catch (IOException e) {
				// the time stays the signing time
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public List getAttributeCertificateStates() {
		return attributeCertificateStates;
	}

	public IVSCertificate getCertificateState() {
		return certificateState;
	}

	public Date getPrimaryDate() {
		return primaryDate;
	}

	public String getPrimaryDateSource() {
		return primaryDateSource;
	}

	public IVSQualification getQualificationState() {
		return qualificationState;
	}

	public Date getReferenceDate() {
		if (certificateState != null && certificateState.getReferenceDate() != null) {
			return certificateState.getReferenceDate();
		}
		return primaryDate;
	}

	public ISignatureEntry getSignatureEntry() {
		return ((VTSignatureEntry) getValidationTarget()).getSignatureEntry();
	}

	public String getSignatureLevel() {
		if (qualificationState != null && qualificationState.isValid()) {
			return "qualified"; //$NON-NLS-1$
		}
		return "simple/advanced"; //$NON-NLS-1$
	}

	public IVSSignature getSignatureState() {
		return signatureState;
	}

	@SuppressWarnings("rawtypes")
	public List getTimestampStates() {
		return timestampStates;
	}

	public void setAttributeCertificateStates(List<IVSCertificate> states) {
		attributeCertificateStates = states;
		for (IVSCertificate state : states) {
			increaseState(state.getState());
		}
	}

	public void setCertificateState(IVSCertificate state) {
		certificateState = state;
		increaseState(state.getState());
	}

	public void setQualificationState(IVSQualification state) {
		qualificationState = state;
	}

	public void setTimestampStates(List<IVSTimestamp> states) {
		timestampStates = null;
		for (IVSTimestamp state : states) {
			addTimestampState(state);
		}
	}
}
