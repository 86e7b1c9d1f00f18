// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.timestamp;

import de.obvara.security.signature.ISignatureContainer;

import java.io.IOException;

/**
 * A timestamp (an RFC 3161 token) as a signature container.
 */
public interface ITimestamp {

	/**
	 * The container of the timestamp token (for RFC 3161 a PKCS#7 signature container).
	 */
	public ISignatureContainer getSignatureContainer();

	/**
	 * The content of the token.
	 * 
	 * @throws IOException
	 *             if the token cannot be read
	 */
	public ITimestampInfo getTimestampInfo() throws IOException;
}
