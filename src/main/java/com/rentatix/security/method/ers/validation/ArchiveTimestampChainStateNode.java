/*
 * Tree node for an archive timestamp chain in the validation details view. It shows the chain
 * through an ArchiveTimestampChainStateControl and builds one numbered ArchiveTimestampStateNode
 * per archive timestamp of the chain state, which it returns as its children.
 */
package com.rentatix.security.method.ers.validation;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;
import com.rentatix.security.method.ers.validation.ui.ArchiveTimestampChainStateControl;

import de.obvara.security.method.ers.validation.IVSArchiveTimestamp;
import de.obvara.security.method.ers.validation.IVSArchiveTimestampChain;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Tree node for an archive timestamp chain; its children are the nodes of its archive timestamps.
 */
public class ArchiveTimestampChainStateNode extends SignatureBasedStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Built on the first request and then kept, so repeated calls return the same node objects.
	 */
	private List<ArchiveTimestampStateNode> timestampNodes;

	public ArchiveTimestampChainStateNode(String name, IVSArchiveTimestampChain state) {
		super(name, state);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new ArchiveTimestampChainStateControl(parent, this);
	}

	public List<ArchiveTimestampStateNode> getArchiveTimeStampStateNodes() {
		if (timestampNodes == null) {
			timestampNodes = new ArrayList<ArchiveTimestampStateNode>();
			// Labels are numbered from 1 in the order the state lists the timestamps; a chain with
			// three timestamps gives labels with 1, 2 and 3.
			int index = 1;
			for (IVSArchiveTimestamp timestamp : getState().getArchiveTimestampStates()) {
				timestampNodes.add(new ArchiveTimestampStateNode(
						Msg.getString("ArchiveTimestampStateNode.Label", index++), timestamp)); //$NON-NLS-1$
			}
		}
		return timestampNodes;
	}

	@Override
	public List<IStateNode> getChildren() {
		// A new list on each call, so callers may change it without touching the cached node list.
		return new ArrayList<IStateNode>(getArchiveTimeStampStateNodes());
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("ArchiveTimestampChainStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	@Override
	public IVSArchiveTimestampChain getState() {
		// Narrows the state to the chain type the constructor takes.
		return (IVSArchiveTimestampChain) super.getState();
	}
}
