/*
 * Tree node for an evidence record in the validation details view. It shows the record through an
 * EvidenceRecordStateControl and builds one numbered ArchiveTimestampChainStateNode per chain of
 * the record, which it returns as its children.
 */
package com.rentatix.security.method.ers.validation;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;
import com.rentatix.security.method.ers.validation.ui.EvidenceRecordStateControl;

import de.obvara.security.method.ers.validation.IVSArchiveTimestampChain;
import de.obvara.security.method.ers.validation.IVSEvidenceRecord;
import de.obvara.security.method.ers.validation.impl.VSEvidenceRecordEntry;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Tree node for an evidence record; its children are the nodes of its archive timestamp chains.
 */
public class EvidenceRecordStateNode extends SignatureBasedStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Built on the first request and kept, so the chain nodes and their own cached children
	 * survive repeated calls.
	 */
	private List<ArchiveTimestampChainStateNode> chainNodes;

	public EvidenceRecordStateNode(IVSEvidenceRecord state) {
		super(state);
	}

	/**
	 * The node of an evidence record entry of a container shows the entry's evidence record.
	 */
	public EvidenceRecordStateNode(VSEvidenceRecordEntry entry) {
		// Only the entry's evidence record state is kept; the entry itself is not stored.
		super(entry.getEvidenceRecordState());
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new EvidenceRecordStateControl(parent, this);
	}

	public List<ArchiveTimestampChainStateNode> getArchiveTimeStampChainStateNodes() {
		if (chainNodes == null) {
			chainNodes = new ArrayList<ArchiveTimestampChainStateNode>();
			// Chain labels count from 1 in the order the record lists its chains; the second chain
			// gets the label with 2.
			int index = 1;
			for (IVSArchiveTimestampChain chain : getState().getArchiveTimestampChainStates()) {
				chainNodes.add(new ArchiveTimestampChainStateNode(
						Msg.getString("ArchiveTimestampChainStateNode.Label", index++), chain)); //$NON-NLS-1$
			}
		}
		return chainNodes;
	}

	@Override
	public List<IStateNode> getChildren() {
		// A copy, so changing the returned list leaves the cached chain nodes untouched.
		return new ArrayList<IStateNode>(getArchiveTimeStampChainStateNodes());
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("EvidenceRecordStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	@Override
	public IVSEvidenceRecord getState() {
		return (IVSEvidenceRecord) super.getState();
	}
}
