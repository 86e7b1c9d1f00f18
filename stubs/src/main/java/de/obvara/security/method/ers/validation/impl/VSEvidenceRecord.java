// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation.impl;

import de.obvara.security.method.ers.validation.IVSArchiveTimestampChain;
import de.obvara.security.method.ers.validation.IVSEvidenceRecord;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.tools.attribute.AttributeMap;

import java.util.ArrayList;
import java.util.List;

public class VSEvidenceRecord extends ValidationState implements IVSEvidenceRecord {

	private final AttributeMap attributes = new AttributeMap();

	private final List<IVSArchiveTimestampChain> chains = new ArrayList<IVSArchiveTimestampChain>();

	public VSEvidenceRecord() {
		super(null, VALID);
	}

	public void addArchiveTimestampChainState(IVSArchiveTimestampChain state) {
		chains.add(state);
		increaseState(state.getState());
	}

	public List<IVSArchiveTimestampChain> getArchiveTimestampChainStates() {
		return chains;
	}

	public Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	public Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	public Object setAttribute(Object key, Object value) {
		return attributes.setAttribute(key, value);
	}
}
