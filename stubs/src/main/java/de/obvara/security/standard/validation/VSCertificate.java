// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.validation.IVSCRL;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSCertificatePath;
import de.obvara.security.validation.IVSOCSP;
import de.obvara.security.validation.IVSQCState;
import de.obvara.security.validation.IVSSignature;
import de.obvara.security.validation.IVTCertificate;
import de.obvara.security.validation.IValidationMessage;

import java.util.Date;

/**
 * The validation state of a certificate, filled in by a certificate validator.
 */
public class VSCertificate extends ValidationState implements IVSCertificate {

	/**
	 * An invalid state of an unknown certificate, with the message why.
	 */
	public static VSCertificate createInvalid(String message) {
		VSCertificate result = new VSCertificate((IVTCertificate) null, INVALID);
		result.addMessage(ValidationMessage.createError(message));
		return result;
	}

	/**
	 * An invalid state of the certificate, with the message why.
	 */
	public static VSCertificate createInvalid(IX509Certificate certificate, IValidationMessage message) {
		VSCertificate result = new VSCertificate(certificate, INVALID);
		result.addMessage(message);
		return result;
	}

	private IVSCertificatePath certificatePathState;

	private IVSCRL crlState;

	private IVSOCSP ocspState;

	private IVSQCState qcState;

	private Date referenceDate;

	private IVSSignature signatureState;

	private ICertificateProvider trustBase;

	public VSCertificate(IVTCertificate target, int state) {
		super(target, state);
	}

	public VSCertificate(IX509Certificate certificate, int state) {
		this(new VTCertificate(certificate), state);
	}

	/**
	 * A copy of the state, its messages and parts, to be changed apart from the original.
	 */
	public VSCertificate(IVSCertificate state) {
		super(state.getValidationTarget(), state.getState());
		getMessages().addAll(state.getMessages());
		certificatePathState = state.getCertificatePathState();
		crlState = state.getCRLState();
		ocspState = state.getOCSPState();
		qcState = state.getQcState();
		referenceDate = state.getReferenceDate();
		signatureState = state.getSignatureState();
		trustBase = state.getTrustBase();
	}

	public IVSCertificatePath getCertificatePathState() {
		return certificatePathState;
	}

	public IVSCRL getCRLState() {
		return crlState;
	}

	public IVSOCSP getOCSPState() {
		return ocspState;
	}

	public IVSQCState getQcState() {
		return qcState;
	}

	public Date getReferenceDate() {
		return referenceDate;
	}

	public IVSSignature getSignatureState() {
		return signatureState;
	}

	public ICertificateProvider getTrustBase() {
		return trustBase;
	}

	public void setCertificatePathState(IVSCertificatePath certificatePathState) {
		this.certificatePathState = certificatePathState;
	}

	public void setCRLState(IVSCRL crlState) {
		this.crlState = crlState;
	}

	public void setOCSPState(IVSOCSP ocspState) {
		this.ocspState = ocspState;
	}

	public void setQcState(IVSQCState qcState) {
		this.qcState = qcState;
	}

	public void setReferenceDate(Date referenceDate) {
		this.referenceDate = referenceDate;
	}

	public void setSignatureState(IVSSignature signatureState) {
		this.signatureState = signatureState;
	}

	public void setTrustBase(ICertificateProvider trustBase) {
		this.trustBase = trustBase;
	}
}
