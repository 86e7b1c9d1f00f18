/*
 * Preference page for the encryption wizard with one checkbox for hiding the success message;
 * unlike the other pages, it keeps the value in its own preferences node rather than in an
 * environment object, reading it when the control is built and writing it on commit.
 */
package com.rentatix.security.app.encryption.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class EncryptionWizardPreferencePage extends CommonPreferencesPage {

	static final private MessageBundle Msg = PACKAGE.Messages;
	private Composite composite;
	private Button btnDontShowSuccess;

	public EncryptionWizardPreferencePage() {
		super(Msg.getString("EncryptionWizardPreferencePage.Title"));
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);

		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(layoutData);
		// One column, since the page holds only the checkbox.
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);

		{
			btnDontShowSuccess = new Button(composite, SWT.CHECK);
			btnDontShowSuccess.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
					false, false));
			btnDontShowSuccess.setText(Msg.getString("EncryptionWizardPreferencePage.DontShowSuccessMessage"));
			
			// The key here and the key in pageCommit must stay identical, or the page reads a
			// value it never writes.
			btnDontShowSuccess.setSelection(getPreferences().getBoolean("dlgToggleDontShowSuccess"));
		}
	}

	/**
	 * Create a {@link IPreferences} object for the page.
	 * 
	 * 
	 * @return The preferences object.
	 */
	protected IPreferences createPreferences() {
		// Fixed absolute node path, resolved from the root of the factory's preferences tree on
		// every call.
		return PreferencesFactory.get().getRoot().node("/com.rentatix.prefs.security.crypt.wizard/encryption/common");
	}
	
	@Override
	protected boolean pageCommit() {
		// store the value to the prefs domain
		getPreferences().putBoolean("dlgToggleDontShowSuccess", btnDontShowSuccess.getSelection());
		return super.pageCommit();
	}
	
}
