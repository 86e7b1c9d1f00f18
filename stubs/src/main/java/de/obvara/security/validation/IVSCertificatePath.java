// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509CertificatePath;

import java.util.List;

/**
 * The validation state of a certificate path: one {@link IVSCertificate} per certificate, from the
 * end entity to the trust anchor.
 */
public interface IVSCertificatePath extends IValidationState {

	/**
	 * @return the states of the certificates in the path, end entity first
	 */
	public List<IVSCertificate> getCertificateStates();

	/**
	 * @return the checked path, or null
	 */
	public IX509CertificatePath getCertPath();

	/**
	 * @return the trusted certificate the path ends in, or null when none was found
	 */
	public IX509Certificate getTrustAnchor();

	/**
	 * @return the id of the validity model the path was checked under, or null
	 */
	public String getValidationModel();
}
