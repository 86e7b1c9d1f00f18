/*
 * Supplies a preference page for cryptographic settings that has no input widgets yet. The title
 * is looked up in the package message bundle, createControl builds an empty two-column grid
 * container, and the settings are read through the preferences support that CryptEnvironment
 * returns.
 */
package com.rentatix.security.app.crypt.ui;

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
 * {@link org.eclipse.jface.preference.PreferencePage} for cryptographic
 * operations
 */
public class CryptPreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Composite composite;

	public CryptPreferencePage() {
		super(Msg.getString("CryptPreferencePage.TitlePage"));
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		// The container is registered as the page control right after it is created, before its
		// layout data and layout are set.
		setControl(composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns of unequal width, but nothing is added to the grid, so the page shows only
		// an empty area.
		GridLayout layoutCrypto = new GridLayout(2, false);
		SWTTools.configureLayout(layoutCrypto, false);
		composite.setLayout(layoutCrypto);
	}

	@Override
	protected IPreferencesSupport getPreferencesSupport() {
		return CryptEnvironment.get();
	}
}
