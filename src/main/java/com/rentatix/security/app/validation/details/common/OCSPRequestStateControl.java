/*
 * Detail view for an OCSP request state. The overview tab gets an OCSPQueryControl showing the URL
 * and result. When a response is present, two more tabs are added: one with the response details
 * and one listing the response's X.509 extensions. Each tab method reads the response from the
 * state on its own and skips its tab when the response is null.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.StateNode;

import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.validation.IVSOCSPRequest;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class OCSPRequestStateControl extends CommonStateControl {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public OCSPRequestStateControl(Composite parent, StateNode node) {
		super(parent, node);
	}

	@Override
	protected void createCustomTabs() {
		// The details tab is created before the extensions tab, which fixes their order.
		createTabDetails();
		createTabExtensions();
	}

	protected void createTabDetails() {
		IOCSPResponse response = getState().getResponse();
		// Without a response there is nothing to show, so no tab is created.
		if (response == null) {
			return;
		}
		Composite tabComposite = createTabComposite(Msg
				.getString("OCSPRequestStateControl.LabelDetails")); //$NON-NLS-1$
		OCSPResponseDetailsControl detailsControl = new OCSPResponseDetailsControl(
				tabComposite, response);
		detailsControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
	}

	protected void createTabExtensions() {
		IOCSPResponse response = getState().getResponse();
		if (response == null) {
			return;
		}
		Composite tabComposite = createTabComposite(Msg
				.getString("OCSPRequestStateControl.LabelExtensions")); //$NON-NLS-1$
		// The response itself is passed in as the X509Extension source for the extension table.
		ExtensionControl extensionControl = new ExtensionControl(tabComposite,
				response);
		extensionControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
	}

	@Override
	protected void customizeOverview(Composite tabComposite) {
		OCSPQueryControl ocspQueryControl = new OCSPQueryControl(tabComposite,
				getState());
		ocspQueryControl.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
	}

	/**
	 * Assumes the node holds an IVSOCSPRequest; any other type makes the cast throw.
	 */
	protected IVSOCSPRequest getState() {
		return (IVSOCSPRequest) getNode().getState();
	}

}
