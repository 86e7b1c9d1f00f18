// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import de.obvara.security.timestamp.ITimestamp;

/**
 * The validation state of a timestamp: its token's signature, its certificate, the imprint of
 * the data stamped and whether it is qualified.
 */
public interface IVSTimestamp extends IValidationState {

	public IVSCertificate getCertificateState();

	/**
	 * The comparison of the message imprint with the data stamped.
	 */
	public IVSDigest getDigestState();

	public IVSQualification getQualificationState();

	/**
	 * The state of the token, a signature container.
	 */
	public IVSSignatureContainer getSignatureState();

	/**
	 * The timestamp validated.
	 */
	public ITimestamp getTimestamp();
}
