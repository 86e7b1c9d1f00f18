// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import de.obvara.security.certificate.provider.ICertificateProvider;

import java.util.Date;

/**
 * The validation state of a certificate. Each part (path, CRL, OCSP, signature, qualification) is
 * null when it was not checked.
 */
public interface IVSCertificate extends IValidationState {

	public IVSCertificatePath getCertificatePathState();

	public IVSCRL getCRLState();

	public IVSOCSP getOCSPState();

	public IVSQCState getQcState();

	/**
	 * @return the date the certificate was validated at
	 */
	public Date getReferenceDate();

	/**
	 * @return the state of the certificate's signature by its issuer
	 */
	public IVSSignature getSignatureState();

	/**
	 * @return the trusted certificates the validation relied on
	 */
	public ICertificateProvider getTrustBase();
}
