// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import java.util.Date;

/**
 * The state of one revocation request (a CRL download or an OCSP query).
 */
public interface IVSRevocationRequest extends IValidationState {

	/**
	 * @return the state of the certificate that signed the answer, or null
	 */
	public IVSCertificate getCertificateState();

	/**
	 * @return the date the certificate was revoked, or null
	 */
	public Date getRevocationDate();

	/**
	 * @return the reason of the revocation, or null
	 */
	public String getRevocationReasonAsString();

	/**
	 * @return what the answer says about the certificate ("good", "revoked", "unknown"), or null
	 *         when there is no answer
	 */
	public String getRevocationState();

	/**
	 * @return the state of the answer's signature, or null when it was not checked
	 */
	public IVSSignature getSignatureState();
}
