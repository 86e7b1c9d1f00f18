/*
 * Represents a signed document in the validation tree and exposes one child node per signature
 * container in the document state. Children are built on the first getChildren call and cached, so
 * later changes to the state's container list are not picked up. isWarning scans the document's
 * messages for severity 0 or 1.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.SignatureBasedStateNode;
import com.rentatix.security.app.validation.details.StateNodeTools;
import com.rentatix.security.document.validation.IVSSignedDocument;

import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IValidationMessage;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

public class DocumentStateNode extends SignatureBasedStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Null until first requested; after that it holds the cached child nodes.
	 */
	private List<IStateNode> children;

	public DocumentStateNode(IValidationState state) {
		super(state);
	}

	@Override
	public List<IStateNode> getChildren() {
		// Builds the children only once. Each container state becomes a node through
		// StateNodeTools.createNode, in the state's list order.
		if (children == null) {
			children = new ArrayList<IStateNode>();
			List<IVSSignatureContainer> containerStates = getState()
					.getSignatureContainerStates();
			for (IVSSignatureContainer containerState : containerStates) {
				children.add(StateNodeTools.createNode(containerState));
			}
		}
		return children;
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("DocumentStateNode.defaultName");
	}

	@Override
	public IVSSignedDocument getState() {
		// Narrows the type, so a state that is not an IVSSignedDocument fails here with
		// ClassCastException.
		return (IVSSignedDocument) super.getState();
	}

	@Override
	public String getWidgetId() {
		return "com.rentatix.widget.statenode.signeddocument"; //$NON-NLS-1$
	}

	@Override
	public boolean isWarning() {
		// Returns true at the first message whose severity is 0 or 1 and skips any other severity.
		// An empty list gives false.
		List<IValidationMessage> messages = (List<IValidationMessage>) (List) getState()
				.getMessages();
		for (IValidationMessage message : messages) {
			if (message.getSeverity() != 0
					&& message.getSeverity() != 1) {
				continue;
			}
			return true;
		}
		return false;
	}
}
