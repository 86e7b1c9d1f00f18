/*
 * Tree node for one archive timestamp. Its children are built on the first request and then kept:
 * a digest node for the hash tree, a timestamp node, and, when the state reports one, a renewal
 * node whose class is picked by the renewal's type.
 */
package com.rentatix.security.method.ers.validation;

import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;
import com.rentatix.security.app.validation.details.common.DigestStateNode;
import com.rentatix.security.app.validation.details.common.TimestampStateNode;

import de.obvara.security.method.ers.validation.IVSArchiveTimestamp;
import de.obvara.security.method.ers.validation.IVSHashtreeRenewal;
import de.obvara.security.method.ers.validation.IVSTimestampRenewal;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node for one archive timestamp: its hash tree, its timestamp and the renewal it makes.
 */
public class ArchiveTimestampStateNode extends SignatureBasedStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private DigestStateNode hashTreeStateNode;

	private TimestampStateNode timestampStateNode;

	private IStateNode renewalStateNode;

	public ArchiveTimestampStateNode(String name, IVSArchiveTimestamp state) {
		super(name, state);
	}

	/**
	 * Children keep a fixed order: hash tree, timestamp, then the renewal if there is one.
	 */
	@Override
	public List<IStateNode> getChildren() {
		List<IStateNode> children = new ArrayList<IStateNode>();
		children.add(getHashTreeStateNode());
		children.add(getTimestampStateNode());
		if (getRenewalStateNode() != null) {
			children.add(getRenewalStateNode());
		}
		return children;
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("ArchiveTimestampStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	/**
	 * The hash tree node is created once and reused.
	 */
	public DigestStateNode getHashTreeStateNode() {
		if (hashTreeStateNode == null) {
			hashTreeStateNode = new DigestStateNode(
					Msg.getString("ArchiveTimestampStateNode.LabelHashtree"), getState().getHashTreeState()); //$NON-NLS-1$
		}
		return hashTreeStateNode;
	}

	/**
	 * The node of the renewal this archive timestamp makes, or null for the first one.
	 */
	public IStateNode getRenewalStateNode() {
		// The renewal is read from the state on every call. If it is neither a hashtree nor a
		// timestamp renewal, null for example, nothing is cached and null is returned, so the
		// check runs again next time. Once a node exists, it is returned unchanged.
		IValidationState renewal = getState().getRenewalState();
		if (renewalStateNode == null && renewal instanceof IVSHashtreeRenewal) {
			renewalStateNode = new HashtreeRenewalStateNode((IVSHashtreeRenewal) renewal);
		} else if (renewalStateNode == null && renewal instanceof IVSTimestampRenewal) {
			renewalStateNode = new TimestampRenewalStateNode((IVSTimestampRenewal) renewal);
		}
		return renewalStateNode;
	}

	@Override
	public IVSArchiveTimestamp getState() {
		return (IVSArchiveTimestamp) super.getState();
	}

	/**
	 * The timestamp node is created once and reused.
	 */
	public TimestampStateNode getTimestampStateNode() {
		if (timestampStateNode == null) {
			timestampStateNode = new TimestampStateNode(getState().getTimestampState());
		}
		return timestampStateNode;
	}
}
