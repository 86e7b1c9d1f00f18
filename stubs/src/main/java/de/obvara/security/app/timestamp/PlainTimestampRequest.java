// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.timestamp;

import de.obvara.security.timestamp.ITimestamp;
import de.obvara.tools.digest.IDigest;

/**
 * A request for a timestamp over a digest, and the timestamp once it is answered.
 */
public class PlainTimestampRequest {

	private final IDigest digest;

	private ITimestamp timestamp;

	public PlainTimestampRequest(IDigest digest) {
		this.digest = digest;
	}

	public IDigest getDigest() {
		return digest;
	}

	public ITimestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(ITimestamp timestamp) {
		this.timestamp = timestamp;
	}
}
