/*
 * Lets the user choose whether the decryption wizard hides its device selection page.
 * createControl builds a one-column container with a single checkbox, initialised from the boolean
 * preference "dlgToggleHideDeviceSelection". createPreferences names a fixed node in the
 * preference tree, and pageCommit writes the checkbox state back under the same key. createControl
 * must run before pageCommit, because the commit reads the button it creates.
 */
package com.rentatix.security.app.decryption.ui;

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

/**
 * {@link CommonPreferencesPage} for the decryption wizard
 */
public class DecryptionWizardPreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Composite composite;

	private Button btnHideDeviceSelectionPage;

	public DecryptionWizardPreferencePage() {
		super(Msg.getString("DecryptionWizardPreferencePage.Title"));
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);

		btnHideDeviceSelectionPage = new Button(composite, SWT.CHECK);
		btnHideDeviceSelectionPage.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, false, false));
		btnHideDeviceSelectionPage.setText(Msg
				.getString("DecryptionWizardPreferencePage.HideDeviceSelectionPage"));
		btnHideDeviceSelectionPage.setSelection(getPreferences().getBoolean(
				"dlgToggleHideDeviceSelection"));
	}

	@Override
	protected IPreferences createPreferences() {
		return PreferencesFactory
				.get()
				.getRoot()
				.node("/com.rentatix.prefs.security.crypt.wizard/encryption/common");
	}

	@Override
	protected boolean pageCommit() {
		// The key must match the one read in createControl, and the value is stored before the
		// commit is passed on to the base class.
		getPreferences()
				.putBoolean("dlgToggleHideDeviceSelection",
						btnHideDeviceSelectionPage.getSelection());
		return super.pageCommit();
	}
}
