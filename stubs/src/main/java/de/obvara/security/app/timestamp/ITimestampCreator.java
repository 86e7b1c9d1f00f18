// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.timestamp;

import java.io.IOException;

/**
 * Makes timestamps for requests.
 */
public interface ITimestampCreator {

	/**
	 * Timestamp the request's digest; the request is returned holding the timestamp.
	 */
	public PlainTimestampRequest createTimestamp(PlainTimestampRequest request) throws IOException;
}
