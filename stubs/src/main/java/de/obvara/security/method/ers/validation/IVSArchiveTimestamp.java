// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation;

import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.security.validation.IValidationState;

/**
 * The state of one archive timestamp: its hash tree (the covered hash against the timestamp's
 * imprint), its timestamp and the renewal it makes, if any.
 */
public interface IVSArchiveTimestamp extends IValidationState {

	public IVSDigest getHashTreeState();

	public IVSTimestamp getTimestampState();

	/**
	 * An IVSHashtreeRenewal, an IVSTimestampRenewal or null for the first archive timestamp.
	 */
	public IValidationState getRenewalState();
}
