// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.filter;

import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

/**
 * A certificate filter on the names of a certificate: issuer, serial number, subject; a criterion
 * that is null is not checked.
 */
public interface IX509CertificateSelector extends IX509CertificateFilter {

	public X500Principal getIssuer();

	public BigInteger getSerialNumber();

	public X500Principal getSubject();

	/**
	 * @return whether only entries with (TRUE) or without (FALSE) a private key are wanted; null
	 *         for any
	 */
	public Boolean hasPrivateKey();

	/**
	 * @return whether only trusted (TRUE) or untrusted (FALSE) certificates are wanted; null for
	 *         any
	 */
	public Boolean isTrusted();

	/**
	 * @return the criteria as a JDK selector
	 */
	public java.security.cert.X509CertSelector toJavaSelector();
}
