// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

/**
 * An X.509 attribute certificate (RFC 3281). Its holder is a reference to a public key
 * certificate.
 */
public interface IX509AttributeCertificate extends IX509Certificate {

	/**
	 * @return the holder, or null when the holder is given in a form that is not understood
	 */
	public IX509CertificateReference getSubject();

	/**
	 * Whether the certificate is the one the holder of this attribute certificate refers to.
	 */
	public boolean match(IX509PublicKeyCertificate certificate);
}
