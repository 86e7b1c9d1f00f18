/*
 * Tree node for a CRL validation state. When the base class asks for nodes for revocation
 * requests, this node makes CRLRequestStateNode children that all carry the same label from the
 * bundle.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.IStateControl;

import de.obvara.security.validation.IVSCRL;
import de.obvara.security.validation.IVSRevocationRequest;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class CRLStateNode extends RevocationStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public CRLStateNode(IValidationState state) {
		super(state);
	}

	public CRLStateNode(String text, IValidationState state) {
		super(text, state);
	}

	@Override
	protected String getDefaultName() {
		return Msg.getString("CRLStateNode.DefaultLabel"); //$NON-NLS-1$
	}

	protected IVSCRL myState() {
		return (IVSCRL) getState();
	}

	@Override
	public IStateControl createControl(Composite parent) {
		// Delegates unchanged to RevocationStateNode.
		return super.createControl(parent);
	}

	/**
	 * The request is passed on as it is; the control that CRLRequestStateNode later creates casts
	 * its state to IVSCRLRequest.
	 */
	@Override
	protected RevocationRequestStateNode createNode(
			IVSRevocationRequest request) {
		String label = Msg.getString("CRLStateNode.LabelCRLRequest"); //$NON-NLS-1$
		RevocationRequestStateNode requestNode = new CRLRequestStateNode(label,
				request);
		return requestNode;
	}
}
