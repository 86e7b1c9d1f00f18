/*
 * Tree node for a signature's validation state. Its children are one DigestStateNode per digest
 * followed by an optional mathematical-signature node, each built once and cached. For invalid and
 * unknown states, the primary message is taken from failing children first. It falls back to the
 * inherited message only when no child fails.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;

import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IVSSignature;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class SignatureStateNode extends SignatureBasedStateNode {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private List<DigestStateNode> digestStateNodes;
	private MathematicalSignatureStateNode signatureStateNode;

	public SignatureStateNode(IValidationState target) {
		super(target);
	}

	public SignatureStateNode(String displayName, IValidationState target) {
		super(displayName, target);
	}

	@Override
	public IStateControl createControl(Composite parent) {
		return new SignatureStateControl(parent, this);
	}

	@Override
	public List<IStateNode> getChildren() {
		// Digests come before the mathematical signature in the child list.
		List<IStateNode> result = new ArrayList<IStateNode>();
		if (getDigestStateNodes() != null) {
			result.addAll(getDigestStateNodes());
		}
		if (getSignatureStateNode() != null) {
			result.add(getSignatureStateNode());
		}
		return result;
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("SignatureStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	public List<DigestStateNode> getDigestStateNodes() {
		if (digestStateNodes == null) {
			// Unlike the other getters, this one has no null check, so getDigestStates() must be
			// non-null. The list is sized to the digest count, and every digest shares one label.
			digestStateNodes = new ArrayList<DigestStateNode>(
					myState().getDigestStates().length);
			String nodeDisplayName = Msg.getString("SignatureStateNode.LabelDigest"); //$NON-NLS-1$
			for (IVSDigest digest : myState().getDigestStates()) {
				digestStateNodes.add(new DigestStateNode(nodeDisplayName, digest));
			}
		}
		return digestStateNodes;
	}

	@Override
	protected String getPrimaryInvalidMessage() {
		// A failing child's message takes precedence over the generic invalid message; valid and
		// undefined messages are not overridden.
		String msg = inheritChildMessage();
		if (msg == null) {
			msg = super.getPrimaryInvalidMessage();
		}
		return msg;
	}

	@Override
	protected String getPrimaryUnknownMessage() {
		String msg = inheritChildMessage();
		if (msg == null) {
			msg = super.getPrimaryUnknownMessage();
		}
		return msg;
	}

	public MathematicalSignatureStateNode getSignatureStateNode() {
		if (signatureStateNode == null && myState().getSignatureState() != null) {
			signatureStateNode = new MathematicalSignatureStateNode(
					Msg.getString("SignatureStateNode.LabelSignature"), //$NON-NLS-1$
					myState().getSignatureState());
		}
		return signatureStateNode;
	}

	protected String inheritChildMessage() {
		StringBuilder msg = new StringBuilder();
		// Only the first unknown or invalid digest contributes a message; the break skips the
		// rest.
		for (DigestStateNode digestStateNode : getDigestStateNodes()) {
			if (digestStateNode.getState().isUnknown()
					|| digestStateNode.getState().isInvalid()) {
				msg.append(digestStateNode.getPrimaryMessage());
				break;
			}
		}
		// A failing mathematical signature adds its message, separated by a space from any digest
		// message. For example, with digest 2 of 3 invalid and the signature unknown, the result
		// is the digest's message, a space, then the signature's message.
		if (getSignatureStateNode() != null
				&& (getSignatureStateNode().getState().isUnknown()
				|| getSignatureStateNode().getState().isInvalid())) {
			if (msg.length() > 0) {
				msg.append(" "); //$NON-NLS-1$
			}
			msg.append(getSignatureStateNode().getPrimaryMessage());
		}
		if (msg.length() > 0) {
			return msg.toString();
		}
		// null, not an empty string, is what tells callers to use the superclass message.
		return null;
	}

	protected IVSSignature myState() {
		return (IVSSignature) getState();
	}

}
