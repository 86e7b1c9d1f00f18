// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation;

import de.obvara.security.validation.IValidationState;

import java.util.List;

/**
 * The state of an archive timestamp chain: its digest algorithm and the states of its archive
 * timestamps.
 */
public interface IVSArchiveTimestampChain extends IValidationState {

	public String getDigestAlgorithm();

	public List<IVSArchiveTimestamp> getArchiveTimestampStates();
}
