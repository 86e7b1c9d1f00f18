/*
 * Wizard page that only shows a wrapped message and is never complete.
 */
package com.rentatix.security.method.pdf.encryption.ui;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Says that a signed document is not encrypted; the wizard can not finish.
 */
public class EncryptorWizardPageNotSupported extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public EncryptorWizardPageNotSupported(String pageName) {
		super(pageName);
		setTitle(Msg.getString("EncryptorWizardPageNotSupported.title")); //$NON-NLS-1$
		// The page starts incomplete, and nothing in this class marks it complete, so the wizard
		// can't move past it.
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		// The fill layout stretches the single wrapping label over the whole page.
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new FillLayout());
		new Label(panel, SWT.WRAP).setText(Msg.getString("EncryptorWizardPageNotSupported.message")); //$NON-NLS-1$
		setControl(panel);
	}
}
