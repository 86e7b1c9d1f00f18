// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import de.obvara.security.timestamp.ITimestamp;

/**
 * The validation state of a timestamp.
 */
public interface IVSTimestamp extends IValidationState {

	/**
	 * The timestamp validated.
	 */
	public ITimestamp getTimestamp();
}
