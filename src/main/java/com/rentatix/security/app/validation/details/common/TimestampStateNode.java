package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;
import com.rentatix.security.app.validation.details.StateNodeTools;

import de.obvara.security.validation.IVSQualification;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Tree node for one timestamp. Its digest, signature and qualification parts are each created on
 * first request and cached.
 */
public class TimestampStateNode extends SignatureBasedStateNode {
	/**
	 * Our message bundle
	 */
	private static final MessageBundle Msg = PACKAGE.Messages;

	private SignatureContainerStateNode signatureStateNode;

	private DigestStateNode digestStateNode;

	private DefaultQualificationStateNode qualificationStateNode;

	/**
	 * Create timestamp state node
	 * 
	 * @param timestamp
	 *            The timestamp
	 */
	public TimestampStateNode(IValidationState timestamp) {
		super(timestamp);
	}

	/**
	 * Create timestamp state node
	 * 
	 * @param name
	 *            Node name
	 * @param timestamp
	 *            The timestamp
	 */
	public TimestampStateNode(String name, IValidationState timestamp) {
		super(name, timestamp);
	}

	/**
	 * Create timestamp state control
	 * 
	 * @param parent
	 *            Parent composite widget
	 * @return State control
	 */
	@Override
	public IStateControl createControl(Composite parent) {
		return new TimestampStateControl(parent, this);
	}

	/**
	 * The children are listed in a fixed order: digest, then the signature entries, then
	 * qualification.
	 */
	@Override
	public List<IStateNode> getChildren() {
		List<IStateNode> children = new ArrayList<IStateNode>();

		// Digest state node
		if (getDigestStateNode() != null)
			children.add(getDigestStateNode());

		// Children of the signature state node
		if (getSignatureStateNode() != null)
			children.addAll(getSignatureStateNode().getChildren());

		// Qualification state node
		if (getQualificationStateNode() != null)
			children.add(getQualificationStateNode());

		return children;
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("TimestampStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	/**
	 * Get digest part
	 * 
	 * @return Digest part
	 */
	public DigestStateNode getDigestStateNode() {
		if (digestStateNode == null && myState().getDigestState() != null) {
			digestStateNode = new DigestStateNode(Msg.getString("TimestampStateNode.LabelDigest"), //$NON-NLS-1$
					myState().getDigestState());
		}
		return digestStateNode;
	}

	@Override
	protected String getPrimaryInvalidMessage() {
		// Unlike the qualification node, the timestamp messages take this node's name as an
		// argument.
		return Msg.getString("TimestampStateNode.PrimaryMessageInvalid", getName()); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryUndefinedMessage() {
		return Msg.getString("TimestampStateNode.PrimaryMessageUndefined", getName()); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryUnknownMessage() {
		return Msg.getString("TimestampStateNode.PrimaryMessageUnknown", getName()); //$NON-NLS-1$
	}

	@Override
	protected String getPrimaryValidMessage() {
		// The qualified wording is used only when a qualification state exists and is valid.
		if (isQualified()) {
			return Msg.getString("TimestampStateNode.PrimaryMessageValidQualified", getName()); //$NON-NLS-1$
		}

		return Msg.getString("TimestampStateNode.PrimaryMessageValid", getName()); //$NON-NLS-1$
	}

	/**
	 * Get qualification state node.
	 * 
	 * @return Qualification state node.
	 */
	public DefaultQualificationStateNode getQualificationStateNode() {
		if (qualificationStateNode == null && myState().getQualificationState() != null) {
			// This node is created as a TimestampQualificationStateNode so that its messages use
			// the timestamp texts, even though the field is typed as the base class.
			qualificationStateNode = new TimestampQualificationStateNode(Msg.getString("TimestampStateNode.LabelQualifiedTimestamp"), //$NON-NLS-1$
					myState().getQualificationState());
		}
		return qualificationStateNode;
	}

	/**
	 * Get signature state node
	 * 
	 * @return The node
	 */
	public SignatureContainerStateNode getSignatureStateNode() {
		if (signatureStateNode == null && myState().getSignatureState() != null) {
			// The node created for the signature state must be a SignatureContainerStateNode, or
			// this cast throws ClassCastException.
			signatureStateNode = (SignatureContainerStateNode) StateNodeTools.createNode(myState().getSignatureState(),
					Msg.getString("TimestampStateNode.LabelSignatures")); //$NON-NLS-1$
		}
		return signatureStateNode;
	}

	/**
	 * @return <code>true</code> if this timestamp is qualified.
	 */
	protected boolean isQualified() {
		IVSQualification qualification = myState().getQualificationState();
		if (qualification == null) {
			return false;
		}
		return qualification.isValid();
	}

	protected IVSTimestamp myState() {
		// The node's state must be an IVSTimestamp, or this cast throws ClassCastException.
		return (IVSTimestamp) getState();
	}
}
