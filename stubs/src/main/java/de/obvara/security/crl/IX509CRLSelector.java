// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl;

import java.security.cert.X509CRLSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;

/**
 * Selects certificate revocation lists.
 */
public interface IX509CRLSelector {

	/**
	 * @return the certificate whose revocation is checked, or null
	 */
	public X509Certificate getCertificateChecking();

	/**
	 * @return the date the CRL must be valid at, or null
	 */
	public Date getDateAndTime();

	/**
	 * @return the issuers (X500Principal) a CRL must have, or null for any
	 */
	public Collection getIssuers();

	/**
	 * @return the criteria as a JDK selector
	 */
	public X509CRLSelector toJavaSelector();
}
