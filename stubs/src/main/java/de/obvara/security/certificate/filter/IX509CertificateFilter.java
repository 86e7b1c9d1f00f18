// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.filter;

import de.obvara.security.certificate.IX509Certificate;

/**
 * Decides which certificates a lookup returns.
 */
public interface IX509CertificateFilter {

	/**
	 * @return true when the certificate is wanted
	 */
	public boolean accept(IX509Certificate certificate);

	/**
	 * @return true when equal certificates are to be returned only once
	 */
	public boolean isUnique();
}
