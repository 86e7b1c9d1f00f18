// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl;

import java.util.Date;

/**
 * The outcome of a CRL update.
 */
public interface IUpdateResult {

	public String getErrorMessage();

	public Date getTime();

	public boolean isSuccessful();
}
