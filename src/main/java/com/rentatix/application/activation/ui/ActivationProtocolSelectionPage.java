/*
 * Lets the user choose between online and phone activation through two radio buttons, each
 * followed by an indented description. Every selection event commits at once, passing the chosen
 * protocol to ActivationWizard.setActivationProtocol, and then updates the wizard buttons. The
 * page counts as complete once either radio is selected.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.application.activation.ActivationProcessor;
import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ActivationProtocolSelectionPage extends CommonWizardPage {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private Button protocolPhone;

	private Button protocolOnline;

	/**
	 * Both radios share this listener. SWT also sends selection events to the radio being
	 * deselected, so the commit can run more than once per change; pageCommit reads the buttons'
	 * state, not the event.
	 */
	private SelectionAdapter listenSelectionChange = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			pageCommit();
			getWizard().getContainer().updateButtons();
		}
	};

	public ActivationProtocolSelectionPage(String pageName) {
		super(pageName);
		setTitle(Msg.getString("ActivationProtocolSelectionPage.Title")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		setControl(mainComposite);
		mainComposite.setLayout(new GridLayout(1, false));

		Label l = new Label(mainComposite, SWT.WRAP);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd.widthHint =  400;
		l.setLayoutData(gd);
		l.setText(Msg.getString("ActivationProtocolSelectionPage.Description")); //$NON-NLS-1$

		protocolOnline = new Button(mainComposite, SWT.RADIO);
		protocolOnline.addSelectionListener(listenSelectionChange);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd.widthHint =  400;
		protocolOnline.setLayoutData(gd);
		protocolOnline.setText(Msg
				.getString("ActivationProtocolSelectionPage.ProtocolOnlineLabel")); //$NON-NLS-1$

		l = new Label(mainComposite, SWT.WRAP);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The 20-pixel indent sets each description under its radio button.
		gd.horizontalIndent = 20;
		gd.widthHint =  400;
		l.setLayoutData(gd);
		l
				.setText(Msg.getString("ActivationProtocolSelectionPage.ProtocolOnlineDescription")); //$NON-NLS-1$

		protocolPhone = new Button(mainComposite, SWT.RADIO);
		protocolPhone.addSelectionListener(listenSelectionChange);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		// The 30-pixel indent separates the phone option from the online description above it.
		gd.verticalIndent = 30;
		gd.widthHint =  400;
		protocolPhone.setLayoutData(gd);
		protocolPhone.setText(Msg
				.getString("ActivationProtocolSelectionPage.ProtocolPhoneLabel")); //$NON-NLS-1$

		l = new Label(mainComposite, SWT.WRAP);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalIndent = 20;
		gd.widthHint =  400;
		l.setLayoutData(gd);
		l
				.setText(Msg.getString("ActivationProtocolSelectionPage.ProtocolPhoneDescription")); //$NON-NLS-1$
	}

	@Override
	public ActivationWizard getWizard() {
		return (ActivationWizard) super.getWizard();
	}
	
	@Override
	public boolean isPageComplete() {
		// createControl preselects neither radio, so the user has to pick one before the page
		// completes.
		if (!protocolPhone.getSelection() && !protocolOnline.getSelection()) {
			return false;
		}
		return super.isPageComplete();
	}
	

	@Override
	protected boolean pageCommit() {
		String protocol = null;
		// Anything but phone becomes online, including the case where neither radio is selected;
		// isPageComplete reports that case as incomplete.
		if (protocolPhone.getSelection()) {
			protocol = ActivationProcessor.VALUE_PROTOCOL_PHONE;
		} else {
			protocol = ActivationProcessor.VALUE_PROTOCOL_ONLINE;
		}
		// The protocol goes to the wizard, not into the page args as the license data page does.
		getWizard().setActivationProtocol(protocol);
		return super.pageCommit();
	}

}
