/*
 * Preference page with a single checkbox for automatic document saving: it is preset from
 * CryptEnvironment when the control is built, and pageCommit writes its state back to
 * CryptEnvironment before the base commit.
 */
package com.rentatix.security.app.encryption.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.security.app.crypt.CryptEnvironment;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class EncryptionPreferencePage extends CommonPreferencesPage {

	static final private MessageBundle Msg = PACKAGE.Messages;

	private Button autoSave;

	private Composite composite;

	public EncryptionPreferencePage() {
		super(Msg.getString("EncryptionPreferencePage.TitlePage")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);

		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(layoutData);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);

		// The checkbox spans both columns of the two-column grid, so it fills the row alone.
		this.autoSave = new Button(composite, SWT.CHECK);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		autoSave.setLayoutData(gridData);
		autoSave.setText(Msg.getString("EncryptionPreferencePage.autoSaveLabel")); //$NON-NLS-1$
		autoSave.setSelection(CryptEnvironment.get().isAutoSaveDocument());

	}

	/**
	 * The page's preferences support is the same CryptEnvironment it reads from and writes to.
	 */
	protected IPreferencesSupport getPreferencesSupport() {
		return CryptEnvironment.get();
	}

	@Override
	protected boolean pageCommit() {
		// Reads the autoSave button, so createControl must have run before a commit.
		CryptEnvironment.get().setAutoSaveDocument(autoSave.getSelection());
		return super.pageCommit();
	}
}
