/*
 * A wizard page that asks for the keystore password and puts it in the args as "storePassword".
 * The page only appears when the wizard's keystore facade needs a password and the empty password
 * fails verification.
 */
package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class KeystorePasswordPage extends CommonWizardPage {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String PAGE_NAME = "KeystorePassword";

	private Text passwordText;

	public KeystorePasswordPage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("KeystorePasswordPage.TitlePage")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		setControl(panel);
		panel.setLayout(new GridLayout(2, false));

		Label label = new Label(panel, SWT.NONE);
		label.setText(Msg.getString("KeystorePasswordPage.LabelPassword")); //$NON-NLS-1$
		// SWT.PASSWORD masks the typed characters.
		passwordText = new Text(panel, SWT.BORDER | SWT.PASSWORD);
		passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	@Override
	public KeystoreWizard getWizard() {
		// Covariant override; the page must be added to a KeystoreWizard, otherwise this cast
		// throws.
		return (KeystoreWizard) super.getWizard();
	}

	@Override
	public boolean isHidden() {
		// Hidden when there is no facade, when the store needs no password, or when an empty
		// password verifies. Only when a password is needed and the empty one fails does the base
		// class decide.
		KeyStoreFacade facade = getWizard().getFacade();
		if (facade != null) {
			if (facade.needsKeyStorePassword()) {
				if (!facade.verifyKeyStorePassword(new char[0])) {
					return super.isHidden();
				}
			}
		}
		return true;
	}

	@Override
	protected boolean pageCommit() {
		// Stored as a String taken from the text field, under the key "storePassword".
		getArgs().put("storePassword", passwordText.getText()); //$NON-NLS-1$
		return super.pageCommit();
	}

}
