// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.verification;

import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.timestamp.ITimestampContainer;
import de.obvara.tools.locator.ILocator;

/**
 * An RFC 3161 token kept apart from the data it stamps (a .tsr file): a PKCS#7 container whose
 * content is the TSTInfo, and whose signed data are the data stamped.
 */
public class PKCS7TimestampContainer extends PKCS7SignatureContainer implements ITimestampContainer {

	/**
	 * The content type of a timestamp token (id-ct-TSTInfo).
	 */
	public static final String OID_TSTINFO = "1.2.840.113549.1.9.16.1.4"; //$NON-NLS-1$

	private ILocator dataLocator;

	private TimestampToken timestamp;

	public PKCS7TimestampContainer(PKCS7Signature signature) {
		super(signature);
	}

	/**
	 * The locator of the data stamped (not the TSTInfo the token encloses).
	 */
	public ILocator getSignedDataLocator() {
		return dataLocator;
	}

	public synchronized ITimestamp getTimestamp() {
		if (timestamp == null) {
			timestamp = new TimestampToken(getCms());
		}
		return timestamp;
	}

	public void setSignedDataLocator(ILocator signedDataLocator) {
		dataLocator = signedDataLocator;
	}
}
