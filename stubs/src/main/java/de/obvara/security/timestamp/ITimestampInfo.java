// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.timestamp;

import java.util.Date;

/**
 * The content of a timestamp token (RFC 3161 TSTInfo).
 */
public interface ITimestampInfo {

	/**
	 * The time the timestamp was made.
	 */
	public Date getGenTime();
}
