// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.timestamp;

import de.obvara.security.signature.ISignatureContainer;

/**
 * A container holding a timestamp over other data, such as an RFC 3161 token file.
 */
public interface ITimestampContainer extends ISignatureContainer {

	public ITimestamp getTimestamp();
}
