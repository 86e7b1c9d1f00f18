// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSRevocationRequest;
import de.obvara.security.validation.IVSSignature;

import java.security.cert.CRLReason;
import java.util.Date;

/**
 * Base of the revocation request states: what the answer says about the certificate and the
 * checks of the answer's signature and signer.
 */
public abstract class VSRevocationRequest extends ValidationState implements IVSRevocationRequest {

	public static final String GOOD = "good"; //$NON-NLS-1$

	public static final String REVOKED = "revoked"; //$NON-NLS-1$

	public static final String UNKNOWN_STATUS = "unknown"; //$NON-NLS-1$

	private IVSCertificate certificateState;

	private Date revocationDate;

	private CRLReason revocationReason;

	private String revocationState;

	private IVSSignature signatureState;

	protected VSRevocationRequest(int state) {
		super(null, state);
	}

	public IVSCertificate getCertificateState() {
		return certificateState;
	}

	public Date getRevocationDate() {
		return revocationDate;
	}

	public CRLReason getRevocationReason() {
		return revocationReason;
	}

	public String getRevocationReasonAsString() {
		return revocationReason == null ? null : revocationReason.toString();
	}

	public String getRevocationState() {
		return revocationState;
	}

	public IVSSignature getSignatureState() {
		return signatureState;
	}

	public boolean isRevoked() {
		return REVOKED.equals(revocationState);
	}

	public void setCertificateState(IVSCertificate certificateState) {
		this.certificateState = certificateState;
	}

	/**
	 * Record a revocation.
	 * 
	 * @param reason
	 *            the CRL reason code (RFC 5280), or -1 when none is given
	 */
	public void setRevoked(Date date, int reason) {
		this.revocationState = REVOKED;
		this.revocationDate = date;
		CRLReason[] reasons = CRLReason.values();
		this.revocationReason = reason >= 0 && reason < reasons.length ? reasons[reason] : null;
	}

	public void setRevocationReason(CRLReason revocationReason) {
		this.revocationReason = revocationReason;
	}

	public void setRevocationState(String revocationState) {
		this.revocationState = revocationState;
	}

	public void setSignatureState(IVSSignature signatureState) {
		this.signatureState = signatureState;
	}
}
