// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

import de.obvara.security.app.validation.ITimestampReviewer;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.standard.validation.VSQualification;
import de.obvara.security.standard.validation.VSTimestamp;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IVSTimestamp;

/**
 * Reviews whether a timestamp is qualified: the authority's certificate must be valid and
 * qualified under the EU directive. A timestamp that is not qualified gets a message of the
 * configured severity (0 error, 1 warning, 2 information); only an error makes it invalid.
 */
public class ISISMTTQualifiedTimestampReviewer implements ITimestampReviewer {

	private final EuQCReviewer certificateReviewer;

	public ISISMTTQualifiedTimestampReviewer(int severity) {
		this(new EuQCReviewer(severity));
	}

	protected ISISMTTQualifiedTimestampReviewer(EuQCReviewer certificateReviewer) {
		this.certificateReviewer = certificateReviewer;
	}

	public IVSTimestamp reviewTimestamp(ITimestamp timestamp, IVSTimestamp state) {
		IVSCertificate certificateState = null;
		if (state.getSignatureState() != null && !state.getSignatureState().getSignatureEntryStates().isEmpty()) {
			certificateState = ((IVSSignatureEntry) state.getSignatureState().getSignatureEntryStates().get(0))
					.getCertificateState();
		}
		String reason;
		if (certificateState == null || certificateState.getValidationTarget() == null) {
			reason = "The certificate of the timestamp authority is not known."; //$NON-NLS-1$
		} else if (!certificateState.isValid()) {
			reason = "The certificate of the timestamp authority is not valid."; //$NON-NLS-1$
		} else {
			reason = certificateReviewer.checkQualified((IX509Certificate) certificateState.getValidationTarget()
					.getImpl());
		}
		VSQualification qualification = new VSQualification(state.getValidationTarget(),
				reason == null ? ValidationState.VALID : ValidationState.INVALID);
		qualification.setValidityPolicy(certificateReviewer.getValidityPolicy());
		if (reason != null) {
			qualification.addMessage(new ValidationMessage(reason, certificateReviewer.getSeverity()));
		}
		if (state instanceof VSTimestamp) {
			VSTimestamp timestampState = (VSTimestamp) state;
			timestampState.setQualificationState(qualification);
			if (reason != null && certificateReviewer.getSeverity() == ValidationMessage.SEVERITY_ERROR) {
				timestampState.increaseState(ValidationState.INVALID);
			}
		}
		return state;
	}
}
