// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation.isismtt.ocsp;

import de.obvara.security.ocsp.IOCSPResponse;

/**
 * Keeps OCSP responses for a while, so the same certificate is not asked about again and again.
 */
public interface IOCSPCache {

	public void clear();

	/**
	 * @return the response kept for the key, or null when there is none or it has expired
	 */
	public IOCSPResponse get(String key);

	public int getSize();

	public void put(String key, IOCSPResponse response);
}
