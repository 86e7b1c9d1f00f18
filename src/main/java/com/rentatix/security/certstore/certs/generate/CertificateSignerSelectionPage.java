/*
 * Lets the user choose between a self-signed certificate and signing by a digest signer, wrapping
 * the superclass's factory selection list. createPageContentControl places two radio buttons above
 * a bordered composite that holds the inherited selection control. The select and deselect helpers
 * keep the radios mutually exclusive and enable the inherited list only while the digest-signer
 * option is chosen. getSelectedFactory yields null for self-signed. pageVisible restores the radio
 * state from the wizard's current factory each time the page is shown.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CertificateSignerSelectionPage extends ProcessorFactorySelectionPage {

	private final static MessageBundle Msg = PACKAGE.Messages;

	private Button selfSignedButton;

	private Button digestSignerButton;

	private Composite digestSignerSelectionControl;

	public CertificateSignerSelectionPage(String pageName) {
		super(pageName);
	}

	@Override
	protected Composite createPageContentControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);
		{
			selfSignedButton = new Button(composite, SWT.RADIO);
			selfSignedButton.setText(Msg.getString("CertificateSignerSelectionPage.LabelSelfSigned")); //$NON-NLS-1$
			GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
			selfSignedButton.setLayoutData(gd);
			// Both radio listeners route through update, which sets the radio states explicitly
			// and refreshes the wizard buttons.
			selfSignedButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					update(selfSignedButton);
				}
			});
		}
		{
			digestSignerButton = new Button(composite, SWT.RADIO);
			digestSignerButton.setText(Msg.getString("CertificateSignerSelectionPage.LabelDigestSigner")); //$NON-NLS-1$
			GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
			digestSignerButton.setLayoutData(gd);
			digestSignerButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					update(digestSignerButton);
				}
			});
		}
		{
			// a composite to host the digest signer selection control of our
			// superimplementation
			Composite front = new Composite(composite, SWT.BORDER);
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			front.setLayoutData(gd);
			GridLayout frontLayout = new GridLayout(1, false);
			SWTTools.configureLayout(frontLayout, false);
			front.setLayout(frontLayout);
			// The inherited control is built inside front, so SWTTools.setEnabled on it affects
			// only the factory list, not the radios.
			digestSignerSelectionControl = super.createPageContentControl(front);
			gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			digestSignerSelectionControl.setLayoutData(gd);
		}
		return composite;
	}

	/**
	 * Disabling the whole inherited control prevents choosing a factory while self-signed is
	 * active.
	 */
	protected void deselectDigestSignerButton() {
		digestSignerButton.setSelection(false);
		SWTTools.setEnabled(digestSignerSelectionControl, false);
	}

	protected void deselectSelfSignedButton() {
		selfSignedButton.setSelection(false);
	}

	@Override
	protected IProcessorFactory getSelectedFactory() {
		// Self-signed takes precedence: null is returned even if the inherited list still holds a
		// selection from an earlier choice.
		if (selfSignedButton.getSelection()) {
			return null;
		}
		if (digestSignerButton.getSelection()) {
			return super.getSelectedFactory();
		}
		// Neither radio selected, e.g. before pageVisible first runs, also yields null.
		return null;
	}

	@Override
	protected void pageVisible() {
		// After the superclass runs, the radios follow the wizard's current factory: none means
		// self-signed, any factory means digest signer.
		super.pageVisible();
		if (getWizard().getSelectedProcessorFactory() == null) {
			selectSelfSignedButton();
		} else {
			selectDigestSignerButton();
		}
	}

	protected void selectDigestSignerButton() {
		digestSignerButton.setSelection(true);
		SWTTools.setEnabled(digestSignerSelectionControl, true);
		deselectSelfSignedButton();
	}

	protected void selectSelfSignedButton() {
		selfSignedButton.setSelection(true);
		deselectDigestSignerButton();
	}

	/**
	 * The identity checks pick the matching select helper; updateButtons then lets the container
	 * re-read the page state.
	 */
	protected void update(Control button) {
		if (button == selfSignedButton) {
			selectSelfSignedButton();
		}
		if (button == digestSignerButton) {
			selectDigestSignerButton();
		}
		getWizard().getContainer().updateButtons();
	}

}
