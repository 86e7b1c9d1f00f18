// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.ocsp;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;

import java.security.cert.X509Extension;
import java.util.Date;

import org.bouncycastle.ocsp.SingleResp;

/**
 * An OCSP response (RFC 2560). The extension accessors give the response extensions.
 */
public interface IOCSPResponse extends X509Extension {

	/**
	 * @return the DER encoding of the basic OCSP response
	 */
	public byte[] getEncoded() throws java.io.IOException;

	public Date getProducedAt();

	/**
	 * @return the responder id: the responder's name, or the hex SHA-1 hash of its key
	 */
	public String getReponderId();

	/**
	 * @return the signature value
	 */
	public byte[] getSignature();

	/**
	 * @return the name of the signature algorithm, e.g. "SHA1WITHRSA"
	 */
	public String getSignatureAlgorithm();

	/**
	 * @param certificate
	 *            the certificate asked about
	 * @param issuer
	 *            its issuer, may be null
	 * @return the single response about the certificate, or null when the response holds none
	 */
	public SingleResp getSingleResult(IX509Certificate certificate, IX509PublicKeyCertificate issuer);

	/**
	 * @return the version of the response data (1 for RFC 2560 v1)
	 */
	public int getVersion();
}
