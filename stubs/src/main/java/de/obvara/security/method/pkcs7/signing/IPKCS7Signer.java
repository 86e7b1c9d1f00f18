// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.signing;

import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.tools.digest.IDigest;

import java.io.IOException;

/**
 * Makes a PKCS#7 signature in one format (CMS, CAdES) from a digest of the content.
 */
public interface IPKCS7Signer {

	/**
	 * @param digest
	 *            the digest of the content
	 * @param content
	 *            the content to enclose, or null for a detached signature
	 * @param contentType
	 *            the content type OID, null for id-data
	 */
	public PKCS7SignatureContainer sign(IDigest digest, byte[] content, String contentType)
			throws IOException, SecurityApplicationException;
}
