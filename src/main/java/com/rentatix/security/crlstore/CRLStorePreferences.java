/*
 * Preferences page with a single checkbox for automatic CRL updates. The checkbox is set from the
 * environment's isUpdateCRLs when the control is created. pageCommit writes its state under
 * PREF_UPDATE_CRLS and then lets the superclass finish the commit. getPreferencesSupport names the
 * CRL store environment as the owner of these preferences.
 */
package com.rentatix.security.crlstore;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CRLStorePreferences extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String NAME = CRLStorePreferences.class.getName();

	private Button autoUpdateButton;
	private Composite composite;

	public CRLStorePreferences() {
		super(Msg.getString("CRLStorePreferences.title")); //$NON-NLS-1$
	}

	/**
	 * The two-column grid holds only the checkbox; its initial state is read once, here, and is
	 * not refreshed later.
	 */
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		GridLayout gdl = new GridLayout(2, false);
		SWTTools.configureLayout(gdl, false);
		composite.setLayout(gdl);
		autoUpdateButton = new Button(composite, SWT.CHECK);
		autoUpdateButton.setText(Msg.getString("CRLStorePreferences.autoUpdate")); //$NON-NLS-1$
		autoUpdateButton.setSelection(CRLStoreEnvironment.get()
				.isUpdateCRLs());

	}

	protected IPreferencesSupport getPreferencesSupport() {
		return CRLStoreEnvironment.get();
	}

	@Override
	protected boolean pageCommit() {
		// The value is stored before super.pageCommit runs, so the superclass commit includes it.
		getPreferences().put(CRLStoreEnvironment.PREF_UPDATE_CRLS,
				autoUpdateButton.getSelection());
		return super.pageCommit();
	}

}
