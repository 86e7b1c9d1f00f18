/*
 * Asks for the password of the new certificate, entered twice in masked fields. Both fields notify
 * the wizard container on every edit, so isPageComplete is re-evaluated while typing; once the
 * controls exist it delegates to checkInputs. checkInputs accepts only a non-empty password that
 * matches its confirmation exactly. On commit only the first field's text is stored in the wizard
 * arguments as idPassword, and the confirmation serves just the match check.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CertificatePasswordPage extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String PAGE_NAME = "CertificatePassword"; //$NON-NLS-1$

	private Text textPassword;
	private Text textPasswordConf;

	public CertificatePasswordPage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("CertificatePasswordPage.TitlePage")); //$NON-NLS-1$
	}

	/**
	 * Example: "abc" and "abc" pass; "abc" and "abd" fail; two empty fields fail at the first test
	 * even though they match.
	 */
	protected boolean checkInputs() {
		if (textPassword.getText() == null || textPassword.getText().length() == 0) {
			//Password
			return false;
		}
		// String.equals makes the comparison exact and case-sensitive.
		if (!textPassword.getText().equals(textPasswordConf.getText())) {
			return false;
		}	
		return true;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);

		// informations
		Label label1 = new Label(composite, SWT.WRAP);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 2;
		label1.setLayoutData(gd);
		label1.setText(Msg.getString("CertificatePasswordPage.Dialog.Label.Infotext")); //$NON-NLS-1$

		// password data
		Group groupInformation = new Group(composite, SWT.NONE);
		groupInformation.setText(Msg.getString("CertificatePasswordPage.Dialog.Group.Paswd")); //$NON-NLS-1$
		groupInformation.setLayout(layout);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 2;
		groupInformation.setLayoutData(gd);
		// password
		Label label = new Label(groupInformation, SWT.NONE);
		label.setText(Msg.getString("CertificatePasswordPage.Dialog.Label.Paswd")); //$NON-NLS-1$
		textPassword = new Text(groupInformation, SWT.BORDER | SWT.PASSWORD);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		textPassword.setLayoutData(gd);
		// The 40-character cap applies to both fields, so a longer password cannot be typed.
		textPassword.setTextLimit(40);
		textPassword.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				getContainer().updateButtons();
			}
		});
		// password confirmation
		new Label(groupInformation, SWT.NONE).setText(Msg.getString("CertificatePasswordPage.Dialog.Label.PaswdConf")); //$NON-NLS-1$			
		textPasswordConf = new Text(groupInformation, SWT.BORDER | SWT.PASSWORD);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		textPasswordConf.setLayoutData(gd);
		textPasswordConf.setTextLimit(40);
		// The confirmation field needs its own listener; without it, correcting a mismatch there
		// would not re-enable the buttons.
		textPasswordConf.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				getContainer().updateButtons();
			}
		});
		setControl(composite);
	}

	@Override
	public boolean isPageComplete() {
		// Completeness may be queried before the text fields are created.
		if (!isControlCreated()) {
			return false;
		}
		return checkInputs();
	}

	@Override
	protected boolean pageCommit() {
		// Only the password itself goes into the arguments.
		getArgs().put("idPassword", textPassword.getText()); //$NON-NLS-1$
		return super.pageCommit();
	}
}
