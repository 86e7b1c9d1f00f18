// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation.impl;

import de.obvara.security.method.ers.validation.IVSArchiveTimestamp;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.security.validation.IValidationState;

public class VSArchiveTimestamp extends ValidationState implements IVSArchiveTimestamp {

	private final IVSDigest hashTreeState;

	private final IVSTimestamp timestampState;

	private final IValidationState renewalState;

	public VSArchiveTimestamp(IVSDigest hashTreeState, IVSTimestamp timestampState,
			IValidationState renewalState) {
		super(null, VALID);
		this.hashTreeState = hashTreeState;
		this.timestampState = timestampState;
		this.renewalState = renewalState;
		increaseState(hashTreeState.getState());
		increaseState(timestampState.getState());
		if (renewalState != null) {
			increaseState(renewalState.getState());
		}
	}

	public IVSDigest getHashTreeState() {
		return hashTreeState;
	}

	public IValidationState getRenewalState() {
		return renewalState;
	}

	public IVSTimestamp getTimestampState() {
		return timestampState;
	}
}
