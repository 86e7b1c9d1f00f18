// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.timestamp;

import de.obvara.security.timestamp.ITimestamp;
import de.obvara.tools.digest.IDigest;

import java.io.IOException;

/**
 * A timestamp authority that timestamps digests.
 */
public interface ITimestampService {

	/**
	 * Timestamp the digest.
	 */
	public ITimestamp createTimestamp(IDigest digest) throws IOException;

	/**
	 * The name of the service, unique in the {@link TimestampServiceRegistry}.
	 */
	public String getId();
}
