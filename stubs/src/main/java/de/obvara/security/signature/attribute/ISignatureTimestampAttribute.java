// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature.attribute;

import de.obvara.security.timestamp.ITimestamp;

/**
 * The signature timestamp attribute: timestamps over the signature value.
 */
public interface ISignatureTimestampAttribute {

	public ITimestamp[] getTimestamps();
}
