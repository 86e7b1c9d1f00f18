/*
 * Wizard page that asks for the PDF user password twice and lets the wizard move on only while
 * both fields hold the same text. createControl builds a two-column grid with an explanation label
 * across both columns, then two masked fields, each made by createText as a label and field pair.
 * Key-release listeners on both fields rerun checkPassword, which sets page completeness and the
 * error message. On commit, pageCommit writes the first field's text into the wizard args under
 * userPassword, turning an empty entry into null, and then hands over to the superclass commit.
 */
package com.rentatix.security.method.pdf.encryption.ui;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class EncryptorWizardPageUserPassword extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Text pwd1;

	private Text pwd2;

	public EncryptorWizardPageUserPassword(String pageName) {
		super(pageName);
		setTitle(Msg.getString("EncryptorWizardPageUserPassword.title"));
	}

	/**
	 * Completes the page only if both password entries are identical.
	 */
	protected void checkPassword() {
		// This is plain string equality, so two empty fields also count as identical. The page
		// therefore starts out complete with no password entered.
		if (pwd1.getText().equals(pwd2.getText())) {
			setPageComplete(true);
			// Clearing the error message removes any mismatch text left by an earlier check.
			setErrorMessage(null);
		} else {
			setPageComplete(false);
			setErrorMessage(Msg.getString("EncryptorWizardPageUserPassword.pwdNotIdentical"));
		}

	}

	public void createControl(Composite parent) {
		setMessage(Msg.getString("EncryptorWizardPageUserPassword.userPasswordMessage"));
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, true);
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		panel.setLayout(layout);
		{
			// explanatory text
			Label label = new Label(panel, SWT.WRAP);
			GridData layoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
			layoutData.horizontalSpan = 2;
			label.setText(Msg.getString("EncryptorWizardPageUserPassword.pwdText"));
			label.setLayoutData(layoutData);
		}
		{
			pwd1 = createText(panel, Msg.getString("EncryptorWizardPageUserPassword.userPassword1"));
			pwd1.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					checkPassword();
				}
			});
		}
		{
			pwd2 = createText(panel, Msg.getString("EncryptorWizardPageUserPassword.userPassword2"));
			pwd2.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					checkPassword();
				}
			});

		}
		// Runs the check once before any key is pressed, so completeness and error state match the
		// fields' starting contents. It must come after both fields are created, because
		// checkPassword reads both of them.
		checkPassword();
		setControl(panel);
	}

	private Text createText(Composite parent, String label) {
		{
			Label l = new Label(parent, SWT.NONE);
			l.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));
			l.setText(label);
		}
		{
			// SWT.PASSWORD masks the typed characters. BEGINNING alignment without grabbing space
			// keeps the field at its natural width instead of filling the column.
			Text t = new Text(parent, SWT.BORDER | SWT.PASSWORD);
			t.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false));
			return t;
		}
	}

	@Override
	protected boolean pageCommit() {
		// store user password, null if empty
		String password = pwd1.getText();
		if (StringTools.isEmpty(password)) {
			password = null;
		}
		// Only the first field is read, relying on checkPassword having matched it to the second.
		// An empty entry is stored as null rather than as an empty string.
		getArgs().put("userPassword", password);
		return super.pageCommit();
	}

}
