// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation.impl;

import de.obvara.security.method.ers.validation.IVSArchiveTimestamp;
import de.obvara.security.method.ers.validation.IVSArchiveTimestampChain;
import de.obvara.security.standard.validation.ValidationState;

import java.util.ArrayList;
import java.util.List;

public class VSArchiveTimestampChain extends ValidationState implements IVSArchiveTimestampChain {

	private final String digestAlgorithm;

	private final List<IVSArchiveTimestamp> timestamps = new ArrayList<IVSArchiveTimestamp>();

	public VSArchiveTimestampChain(String digestAlgorithm) {
		super(null, VALID);
		this.digestAlgorithm = digestAlgorithm;
	}

	public void addArchiveTimestampState(IVSArchiveTimestamp state) {
		timestamps.add(state);
		increaseState(state.getState());
	}

	public List<IVSArchiveTimestamp> getArchiveTimestampStates() {
		return timestamps;
	}

	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}
}
