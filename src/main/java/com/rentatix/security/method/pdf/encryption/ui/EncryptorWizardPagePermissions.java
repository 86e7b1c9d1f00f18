/*
 * Wizard page that collects the owner password, typed twice, and a set of permission checkboxes.
 * The page is complete only while both password fields match. On commit, the unchecked flags are
 * cleared from a permission word, and that word plus the password are stored in the wizard
 * arguments for PDFDocumentEncryptor.
 */
package com.rentatix.security.method.pdf.encryption.ui;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;
import com.rentatix.security.method.pdf.encryption.PDFDocumentEncryptor;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The owner password, entered twice, and what a user who opens the document with the user
 * password may do (the permission flags, PDF 32000-1, table 22).
 */
public class EncryptorWizardPagePermissions extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * print, modify, copy, annotate, fill in forms, extract for accessibility, assemble, print in
	 * high quality
	 */
	private static final int[] FLAGS = { 4, 8, 16, 32, 256, 512, 1024, 2048 };

	/**
	 * One checkbox per FLAGS entry, at the same index.
	 */
	private final Button[] flags = new Button[FLAGS.length];

	/**
	 * Two fields for the owner password; only the first one's text is committed.
	 */
	private final Text[] passwords = new Text[2];

	public EncryptorWizardPagePermissions(String pageName) {
		super(pageName);
		setTitle(Msg.getString("EncryptorWizardPagePermissions.title")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		setMessage(Msg.getString("EncryptorWizardPagePermissions.message")); //$NON-NLS-1$
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		for (int i = 0; i < passwords.length; i++) {
			new Label(panel, SWT.NONE).setText(Msg.getString("EncryptorWizardPagePermissions.ownerPassword" + (i + 1))); //$NON-NLS-1$
			passwords[i] = new Text(panel, SWT.BORDER | SWT.PASSWORD);
			passwords[i].setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			// Every edit in either field compares both texts. On a mismatch, an error is shown and
			// the page is marked incomplete; on a match, the error is cleared and the page is
			// marked complete.
			passwords[i].addListener(SWT.Modify, event -> {
				boolean same = passwords[0].getText().equals(passwords[1].getText());
				setErrorMessage(same ? null : Msg.getString("EncryptorWizardPagePermissions.pwdNotIdentical")); //$NON-NLS-1$
				setPageComplete(same);
			});
		}
		for (int i = 0; i < FLAGS.length; i++) {
			flags[i] = new Button(panel, SWT.CHECK);
			// The message key ends in the flag's value, such as
			// "EncryptorWizardPagePermissions.flag256".
			flags[i].setText(Msg.getString("EncryptorWizardPagePermissions.flag" + FLAGS[i])); //$NON-NLS-1$
			flags[i].setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
		}
		setControl(panel);
	}

	@Override
	protected boolean pageCommit() {
		// -4 has every bit set except the lowest two; each unchecked flag is then cleared. With
		// only the first box (4) checked, the seven other values, which sum to 3896, are removed,
		// giving -3900.
		int permissions = -4;
		for (int i = 0; i < FLAGS.length; i++) {
			if (!flags[i].getSelection()) {
				permissions &= ~FLAGS[i];
			}
		}
		getArgs().put(PDFDocumentEncryptor.ARG_PERMISSIONS, permissions);
		String password = passwords[0].getText();
		// An empty password is passed as null, not as an empty string.
		getArgs().put(PDFDocumentEncryptor.ARG_OWNERPASSWORD, StringTools.isEmpty(password) ? null : password);
		return super.pageCommit();
	}
}
