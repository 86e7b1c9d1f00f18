// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.attribute.IAttributeSupport;

import java.util.List;

/**
 * The state of an evidence record: the states of its archive timestamp chains.
 */
public interface IVSEvidenceRecord extends IValidationState, IAttributeSupport {

	public List<IVSArchiveTimestampChain> getArchiveTimestampChainStates();
}
