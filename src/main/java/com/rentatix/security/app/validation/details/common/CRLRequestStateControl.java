/*
 * Detail view for a CRL request node. The overview area gets a CRLQueryControl for the request. A
 * details tab and an extensions tab are added only when the request carries a CRL. All CRL access
 * goes through getState, which casts the node's state to IVSCRLRequest.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.StateNode;

import de.obvara.security.crl.IX509CRL;
import de.obvara.security.validation.IVSCRLRequest;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class CRLRequestStateControl extends CommonStateControl {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public CRLRequestStateControl(Composite parent, StateNode node) {
		super(parent, node);
	}

	@Override
	protected void createCustomTabs() {
		// Details come before extensions here, and each method returns early without making a tab
		// when there is no CRL.
		createTabDetails();
		createTabExtensions();
	}

	protected void createTabDetails() {
		IX509CRL crl = getCRL();
		// With no CRL the request shows only its overview area and no extra tabs.
		if (crl == null)
			return;
		Composite tabComposite = createTabComposite(Msg.getString("CRLRequestStateControl.LabelDetails")); //$NON-NLS-1$
		CRLDetailsControl certificateDetailsControl = new CRLDetailsControl(
				tabComposite, crl);
		certificateDetailsControl.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, true));
	}

	protected void createTabExtensions() {
		IX509CRL crl = getCRL();
		if (crl == null)
			return;
		Composite tabComposite = createTabComposite(Msg.getString("CRLRequestStateControl.LabelExtensions")); //$NON-NLS-1$
		ExtensionControl extensionsControl = new ExtensionControl(
				tabComposite, crl);
		// The CRL itself is handed to ExtensionControl, which lists its extensions.
		extensionsControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
	}

	@Override
	protected void customizeOverview(Composite parent) {
		CRLQueryControl crlRevocationControl = new CRLQueryControl(parent,
				getState());
		crlRevocationControl.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
				true, false));
	}

	protected IX509CRL getCRL() {
		return getState().getCRL();
	}

	protected IVSCRLRequest getState() {
		// Throws ClassCastException if the node's state is not an IVSCRLRequest;
		// CRLRequestStateNode builds this control with itself as the node.
		return (IVSCRLRequest) getNode().getState();
	}

}
