/*
 * Supplies a preference page for decryption settings that has no input widgets yet. The title is
 * looked up in this package's message bundle, createControl builds an empty two-column grid
 * container, and the settings come from the same CryptEnvironment preferences support that the
 * cryptographic preference page uses.
 */
package com.rentatix.security.app.decryption.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.security.app.crypt.CryptEnvironment;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * {@link org.eclipse.jface.preference.PreferencePage} for decryption
 * operations
 */
public class DecryptionPreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Composite composite;

	public DecryptionPreferencePage() {
		super(Msg.getString("DecryptionPreferencePage.TitlePage"));
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns of unequal width, but nothing is added to the grid, so the page is empty.
		GridLayout layoutCrypto = new GridLayout(2, false);
		SWTTools.configureLayout(layoutCrypto, false);
		composite.setLayout(layoutCrypto);
	}

	@Override
	protected IPreferencesSupport getPreferencesSupport() {
		return CryptEnvironment.get();
	}
}
