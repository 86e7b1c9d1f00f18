// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.validation.IVSTimestamp;

/**
 * Looks at the result of a timestamp validation again under a further rule, such as the
 * requirements for qualified timestamps.
 */
public interface ITimestampReviewer {

	/**
	 * @return the reviewed state (may be the one given, amended)
	 */
	public IVSTimestamp reviewTimestamp(ITimestamp timestamp, IVSTimestamp state);
}
