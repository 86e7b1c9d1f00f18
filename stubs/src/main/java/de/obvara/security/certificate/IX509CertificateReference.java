// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

/**
 * Points to a public key certificate, by subject name or by issuer name and serial number.
 */
public interface IX509CertificateReference {

	/**
	 * @return the issuer of the referenced certificate, or null
	 */
	public X500Principal getIssuerX500Principal();

	/**
	 * @return the serial number of the referenced certificate, or null
	 */
	public BigInteger getSerialNumber();

	/**
	 * @return the subject of the referenced certificate, or null
	 */
	public X500Principal getSubjectX500Principal();
}
