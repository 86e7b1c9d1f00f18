// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

/**
 * A certificate path, from the end certificate to a trust anchor.
 */
public interface IX509CertificatePath {

	/**
	 * @return the certificates, end certificate first
	 */
	public IX509Certificate[] getCertificates();

	/**
	 * @return the certificate that issued the given one in this path, or null
	 */
	public IX509PublicKeyCertificate getIssuerCertificate(IX509Certificate certificate);
}
