// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl;

import java.security.cert.X509CRLSelector;

/**
 * Selects certificate revocation lists.
 */
public interface IX509CRLSelector {

	/**
	 * @return the criteria as a JDK selector
	 */
	public X509CRLSelector toJavaSelector();
}
