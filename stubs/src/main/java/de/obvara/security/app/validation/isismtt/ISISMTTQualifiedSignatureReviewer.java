// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

import de.obvara.security.app.validation.ISignatureReviewer;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.standard.validation.VSQualification;
import de.obvara.security.standard.validation.VSSignatureEntry;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSSignatureEntry;

/**
 * Reviews whether a signature is qualified: its signer certificate must be valid and qualified
 * under the EU directive. A signature that is not qualified gets a message of the configured
 * severity (0 error, 1 warning, 2 information); only an error makes a valid signature invalid.
 */
public class ISISMTTQualifiedSignatureReviewer implements ISignatureReviewer {

	private final EuQCReviewer certificateReviewer;

	public ISISMTTQualifiedSignatureReviewer(int severity) {
		this(new EuQCReviewer(severity));
	}

	protected ISISMTTQualifiedSignatureReviewer(EuQCReviewer certificateReviewer) {
		this.certificateReviewer = certificateReviewer;
	}

	public IVSSignatureEntry reviewSignatureEntry(ISignatureEntry entry, IVSSignatureEntry state) {
		String reason;
		if (state.getCertificateState() == null || state.getCertificateState().getValidationTarget() == null) {
			reason = "The signer certificate is not known."; //$NON-NLS-1$
		} else if (!state.getCertificateState().isValid()) {
			reason = "The signer certificate is not valid."; //$NON-NLS-1$
		} else {
			reason = certificateReviewer.checkQualified((IX509Certificate) state.getCertificateState()
					.getValidationTarget().getImpl());
		}
		VSQualification qualification = new VSQualification(state.getValidationTarget(),
				reason == null ? ValidationState.VALID : ValidationState.INVALID);
		qualification.setValidityPolicy(certificateReviewer.getValidityPolicy());
		if (reason != null) {
			qualification.addMessage(new ValidationMessage(reason, certificateReviewer.getSeverity()));
		}
		if (state instanceof VSSignatureEntry) {
			VSSignatureEntry entryState = (VSSignatureEntry) state;
			entryState.setQualificationState(qualification);
			if (reason != null && certificateReviewer.getSeverity() == ValidationMessage.SEVERITY_ERROR) {
				entryState.increaseState(ValidationState.INVALID);
			}
		}
		return state;
	}
}
