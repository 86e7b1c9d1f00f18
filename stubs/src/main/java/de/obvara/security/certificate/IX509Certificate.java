// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Extension;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * An X.509 certificate as the library sees it: either a public key certificate
 * ({@link IX509PublicKeyCertificate}) or an attribute certificate ({@link IX509AttributeCertificate}).
 * The extension accessors come from {@link X509Extension}. Two certificates are equal when their
 * encodings are.
 */
public interface IX509Certificate extends X509Extension {

	/**
	 * @return the DER encoding
	 */
	public byte[] getEncoded() throws CertificateEncodingException;

	public X500Principal getIssuerX500Principal();

	public Date getNotAfter();

	public Date getNotBefore();

	public BigInteger getSerialNumber();

	/**
	 * @return the name of the signature algorithm, e.g. "SHA1withRSA"
	 */
	public String getSigAlgName();

	/**
	 * @return the subject; for an attribute certificate the holder's name, or null if the holder
	 *         is given by issuer and serial number only
	 */
	public X500Principal getSubjectX500Principal();

	public int getVersion();

	/**
	 * @return the attributes the certificate carries (empty for public key certificates)
	 */
	public IX509Attribute[] getX509Attributes();
}
