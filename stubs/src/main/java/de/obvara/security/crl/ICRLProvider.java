// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl;

import java.io.IOException;
import java.util.Collection;

/**
 * A source of certificate revocation lists.
 */
public interface ICRLProvider {

	/**
	 * @param profile
	 *            the validation profile asking, may be null
	 * @return the CRLs the selector matches
	 */
	public Collection lookupCRLs(IX509CRLSelector selector, String profile) throws IOException;
}
