// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import de.obvara.security.signature.ISignatureEntry;

import java.util.Date;
import java.util.List;

/**
 * The validation state of one signature of a container: its signature value and digests, its
 * signer certificate, its timestamps and attribute certificates, and whether it is qualified.
 * Each part is null when it was not checked.
 */
public interface IVSSignatureEntry extends IVSSignatureContainerEntry {

	/**
	 * The states of the attribute certificates ({@link IVSCertificate}s).
	 */
	@SuppressWarnings("rawtypes")
	public List getAttributeCertificateStates();

	public IVSCertificate getCertificateState();

	/**
	 * The date the signature existed at: the time of a valid timestamp, else the signing time
	 * the signer claims, or null.
	 */
	public Date getPrimaryDate();

	/**
	 * Where the primary date comes from: "timestamp" or "signingTime", or null.
	 */
	public String getPrimaryDateSource();

	public IVSQualification getQualificationState();

	/**
	 * The date the signer certificate was validated at.
	 */
	public Date getReferenceDate();

	public ISignatureEntry getSignatureEntry();

	/**
	 * "qualified" for a qualified signature, else "simple/advanced".
	 */
	public String getSignatureLevel();

	public IVSSignature getSignatureState();

	/**
	 * The states of the signature timestamps ({@link IVSTimestamp}s).
	 */
	@SuppressWarnings("rawtypes")
	public List getTimestampStates();
}
