// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * An X.509 public key certificate, wrapping a JDK {@link X509Certificate}.
 */
public interface IX509PublicKeyCertificate extends IX509Certificate {

	public PublicKey getPublicKey();

	/**
	 * @return the wrapped JDK certificate
	 */
	public X509Certificate getX509Certificate();

	/**
	 * @return the JDK certificate (the wrapped one)
	 */
	public X509Certificate toJavaCertificate() throws CertificateException;
}
