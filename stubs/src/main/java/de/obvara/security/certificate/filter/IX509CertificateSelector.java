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
}
