// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.validation.IVSCRL;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSCertificatePath;
import de.obvara.security.validation.IVSOCSP;
import de.obvara.security.validation.IVSQCState;
import de.obvara.security.validation.IVSSignature;
import de.obvara.security.validation.IVTCertificate;

import java.util.Date;

/**
 * The validation state of a certificate, filled in by a certificate validator.
 */
public class VSCertificate extends ValidationState implements IVSCertificate {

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
