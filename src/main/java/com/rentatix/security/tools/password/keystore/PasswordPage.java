/*
 * Wizard page that collects new passwords for a key store, reading through a KeyStoreFacade what
 * that store needs. It shows a key password field when the facade needs key passwords and a store
 * password field when it supports a keystore password. When both apply, it also shows a checkbox
 * to reuse the key password for the store. Each edit calls update, which sets the error message
 * and makes the container recheck isPageComplete. pageCommit writes the chosen passwords into the
 * wizard args as char arrays. The content is rebuilt each time the page is shown, so widget fields
 * stay null while their input is not needed.
 */
package com.rentatix.security.tools.password.keystore;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PasswordPage extends CommonWizardPage {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String PAGE_NAME = "Password";

	/**
	 * Inner content that pageVisible disposes and recreates; the outer composite made in
	 * createControl stays as the page control.
	 */
	private Composite contentControl;

	private Button storePasswordRetainCheck;

	private Button storePasswordSameCheck;

	private Label storePasswordLabel;

	private Text storePasswordText;

	private Label idPasswordLabel;

	private Text idPasswordText;

	public PasswordPage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("PasswordPage.TitlePage"));
	}

	/**
	 * Lays the inputs out in a two-column grid, one label and field per row, with the checkbox
	 * spanning both columns between the key and store rows; each field is prefilled from the
	 * "newPassword" or "newStorePassword" arg, or left empty.
	 */
	protected Composite createContentControl(Composite parent) {
		Composite topControl = new Composite(parent, SWT.NONE);
		topControl.setLayout(new GridLayout(2, false));

		final boolean idAvailable = isKeyPasswordNeeded();
		final boolean storeAvailable = isStorePasswordNeeded();
		final boolean bothAvailable = idAvailable && storeAvailable;

		if (idAvailable) {
			idPasswordLabel = new Label(topControl, SWT.NONE);
			idPasswordLabel.setText(Msg.getString("PasswordPage.LabelIdPassword"));

			idPasswordText = new Text(topControl, SWT.BORDER | SWT.PASSWORD);
			idPasswordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			idPasswordText.setText(ArgTools.getString(getArgs(), "newPassword", ""));
			idPasswordText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					update();
				}
			});
		}
		if (bothAvailable) {
			storePasswordSameCheck = new Button(topControl, SWT.CHECK);
			GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
			data.horizontalSpan = 2;
			storePasswordSameCheck.setLayoutData(data);
			storePasswordSameCheck.setText(Msg.getString("PasswordPage.LabelStorePasswordSame"));
			storePasswordSameCheck.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					update();
				}
			});
		}
		if (storeAvailable) {
			storePasswordLabel = new Label(topControl, SWT.NONE);
			storePasswordLabel.setText(Msg.getString("PasswordPage.LabelStorePassword"));

			storePasswordText = new Text(topControl, SWT.BORDER | SWT.PASSWORD);
			storePasswordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			storePasswordText.setText(ArgTools.getString(getArgs(), "newStorePassword", ""));
			storePasswordText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					update();
				}
			});
		}

		// Runs once after all widgets exist, so the error message and buttons match the prefilled
		// values.
		update();

		return topControl;
	}

	@Override
	public void createControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(1, false));
		setControl(top);

		contentControl = createContentControl(top);

		contentControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	protected KeyStoreFacade getFacade() {
		return getWizard().getFacade();
	}

	/**
	 * Null-safe readers: an input that was not created reads as unchecked or empty, so validation
	 * needs no check of which widgets exist.
	 */
	protected boolean getSelection(Button button) {
		if (button == null) {
			return false;
		}
		return button.getSelection();
	}

	protected String getText(Text input) {
		if (input == null) {
			return "";
		}
		return input.getText();
	}

	@Override
	public KeystorePasswordChangerWizard getWizard() {
		return (KeystorePasswordChangerWizard) super.getWizard();
	}

	/**
	 * Without a facade no key password is asked for; with no store password needed either, the
	 * page shows no inputs and counts as complete.
	 */
	protected boolean isKeyPasswordNeeded() {
		KeyStoreFacade facade = getFacade();
		if (facade == null) {
			return false;
		}
		return facade.needsKeyPassword();
	}

	@Override
	public boolean isPageComplete() {
		// Before createControl the inputs do not exist, so the page is never complete.
		if (!isControlCreated()) {
			return false;
		}

		if (isKeyPasswordNeeded()) {
			if (StringTools.isEmpty(getText(idPasswordText))) {
				return false;
			}
		}

		// With the same-password box checked the store field is ignored; for example, key "abc",
		// box checked and store field empty gives a complete page.
		if (isStorePasswordNeeded() && !getSelection(storePasswordSameCheck)) {
			if (StringTools.isEmpty(getText(storePasswordText))) {
				return false;
			}
		}
		return true;
	}

	protected boolean isStorePasswordNeeded() {
		KeyStoreFacade facade = getFacade();
		if (facade == null) {
			return false;
		}
		return facade.supportsKeyStorePassword();
	}

	@Override
	protected boolean pageCommit() {
		// Stays null unless a key password is needed; it is reused below only when the checkbox is
		// checked, and the checkbox exists only when both passwords are needed.
		char[] keyPassword = null;
		if (isKeyPasswordNeeded()) {
			keyPassword = idPasswordText.getText().toCharArray();
			// Stored as a char array under the same arg key that prefilled the field.
			getArgs().put("newPassword", keyPassword);
		}
		if (isStorePasswordNeeded()) {
			char[] password = null;
			if (!getSelection(storePasswordSameCheck)) {
				password = storePasswordText.getText().toCharArray();
			} else {
				password = keyPassword;
			}
			getArgs().put("newStorePassword", password);
			if (!isKeyPasswordNeeded()) {
				// A key of a keystore without key passwords (PKCS#12) is protected by the keystore
				// password: the old and the new one are its key passwords too.
				getArgs().put("oldPassword", getArgs().get("storePassword"));
				getArgs().put("newPassword", password);
			}
		}
		return super.pageCommit();
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();

		// simply reinit the content :-(
		contentControl.dispose();
		// Clearing the fields first keeps inputs the facade no longer needs at null, so the null
		// checks and helpers treat them as absent rather than reading disposed widgets.
		idPasswordLabel = null;
		idPasswordText = null;
		storePasswordLabel = null;
		storePasswordText = null;
		storePasswordSameCheck = null;
		Composite top = (Composite) getControl();
		contentControl = createContentControl(top);
		contentControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Lays out the outer composite again so the new content gets its space.
		top.layout();
		update();
	}

	@Override
	protected void update() {
		final boolean idAvailable = isKeyPasswordNeeded();
		final boolean storeAvailable = isStorePasswordNeeded();
		final boolean bothAvailable = idAvailable && storeAvailable;

		// The checkbox exists only in this case; checking it disables the store label and field.
		if (bothAvailable) {
			boolean sameChecked = bothAvailable && storePasswordSameCheck.getSelection();
			storePasswordLabel.setEnabled(!sameChecked);
			storePasswordText.setEnabled(!sameChecked);
		}

		// The key password is checked first and a found error skips later checks, so only one
		// message shows; with both fields empty the key password message wins.
		boolean error = false;
		if (!error && idAvailable) {
			if (StringTools.isEmpty(getText(idPasswordText))) {
				error = true;
				setErrorMessage(Msg.getString("PasswordPage.ErrorIDPasswordEmpty"));
			}
		}
		if (!error && storeAvailable) {
			if (!getSelection(storePasswordSameCheck)) {
				if (StringTools.isEmpty(getText(storePasswordText))) {
					error = true;
					setErrorMessage(Msg.getString("PasswordPage.ErrorStorePasswordEmpty"));
				}
			}
		}
		if (!error) {
			setErrorMessage(null);
		}
		// Makes the container ask isPageComplete again, which repeats these checks to enable or
		// disable its buttons.
		getWizard().getContainer().updateButtons();
	}
}
