// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.security.validation.IVSTimestampContainer;

/**
 * The validation state of a timestamp container: the state of its timestamp.
 */
public class VSTimestampContainer extends VSSignatureContainer implements IVSTimestampContainer {

	private IVSTimestamp timestampState;

	public VSTimestampContainer(ISignatureContainer container) {
		super(container);
	}

	public IVSTimestamp getTimestampState() {
		return timestampState;
	}

	public void setTimestampState(IVSTimestamp state) {
		timestampState = state;
		increaseState(state.getState());
	}
}
