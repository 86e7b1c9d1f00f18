/*
 * Adds signature-entry content to the common state view for a node whose validation target is a
 * VTSignatureEntry. A SignatureEntryComposite goes into the overview. A Details tab holding a
 * SignatureEntryDetailsControl is added only when the target has an entry. Each accessor reads the
 * node's state afresh and casts it to the signature-entry types.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.StateNode;

import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.standard.validation.VTSignatureEntry;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Standard display for an signature field state
 */
public class SignatureEntryStateControl extends CommonStateControl {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public SignatureEntryStateControl(Composite parent, StateNode node) {
		super(parent, node);
	}

	@Override
	protected void createCustomTabs() {
		// The Details tab is skipped when the target has no entry, so SignatureEntryDetailsControl
		// never receives null.
		if (getSignature() != null) {
			createTabDetails();
		}
	}

	protected void createTabDetails() {
		Composite parent = createTabComposite(Msg
				.getString("SignatureEntryStateControl.LabelDetails")); //$NON-NLS-1$
		SignatureEntryDetailsControl control = new SignatureEntryDetailsControl(
				parent, getSignature());
		// Fills the tab in both directions and takes any extra space.
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	@Override
	protected void customizeOverview(Composite composite) {
		// The node must be a SignatureEntryStateNode, or this cast throws ClassCastException.
		SignatureEntryComposite sigComp = new SignatureEntryComposite(composite,
				(SignatureEntryStateNode) getNode());
		sigComp.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

	}

	protected IVSSignatureEntry getEntryState() {
		return (IVSSignatureEntry) getNode().getState();
	}

	protected ISignatureEntry getSignature() {
		// Assumes the state's validation target is a VTSignatureEntry; any other target type
		// throws ClassCastException.
		return ((VTSignatureEntry) getNode().getState().getValidationTarget())
				.getSignatureEntry();
	}

}
