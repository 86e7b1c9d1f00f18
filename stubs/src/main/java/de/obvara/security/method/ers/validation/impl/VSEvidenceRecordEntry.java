// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation.impl;

import de.obvara.security.method.ers.validation.IEvidenceRecordEntry;
import de.obvara.security.method.ers.validation.IVSEvidenceRecord;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSSignatureContainerEntry;

/**
 * The state of an evidence record entry: the state of its evidence record.
 */
public class VSEvidenceRecordEntry extends ValidationState implements IVSSignatureContainerEntry {

	private final IEvidenceRecordEntry entry;

	private IVSEvidenceRecord evidenceRecordState;

	public VSEvidenceRecordEntry(IEvidenceRecordEntry entry) {
		super(null);
		this.entry = entry;
	}

	public IEvidenceRecordEntry getEvidenceRecordEntry() {
		return entry;
	}

	public IVSEvidenceRecord getEvidenceRecordState() {
		return evidenceRecordState;
	}

	public void setEvidenceRecordState(IVSEvidenceRecord state) {
		evidenceRecordState = state;
		setState(state.getState());
	}
}
