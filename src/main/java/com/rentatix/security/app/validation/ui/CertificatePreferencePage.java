/*
 * Preference page with a checkbox for preloading certificates and a button that empties the
 * password cache. createControl builds both in a one-column grid and loads the checkbox from
 * ValidationEnvironment through initializeValues. pageCommit writes the checkbox back. The cache
 * button acts at once, after a yes/no prompt, not on commit. The preferences support comes from
 * the StandardCertificateValidatorFactory registered under its ID.
 */
package com.rentatix.security.app.validation.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.security.app.validation.ValidationEnvironment;
import com.rentatix.security.app.validation.standard.StandardCertificateValidatorFactory;
import com.rentatix.security.environment.SecurityEnvironment;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CertificatePreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Button integrateCertificatesButton;

	private Button buttonClearCache;

	private Composite composite;

	public CertificatePreferencePage() {
		super(Msg.getString("CertificatePreferencePage.title")); //$NON-NLS-1$
	}

	/**
	 * Erzeugt einen Button zum Löschen des Passwort-Cache
	 * 
	 * @param composite
	 *            ViewField fuer die ToplevelPage der Preference
	 */
	private void createClearPWCache(Composite composite) {
		buttonClearCache = new Button(composite, SWT.NONE);
		buttonClearCache.setText(Msg.getString("CertificatePreferencePage.clearPWCache")); //$NON-NLS-1$
		buttonClearCache.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The prompt has an empty title and defaults to No, so dismissing it without
				// choosing leaves the cache intact.
				Dialog dlg = MessageDialog.createYesNo(null, "", //$NON-NLS-1$
						Msg.getString("CertificatePreferencePage.clearPWCacheQuery"), Dialog.RC_NO); //$NON-NLS-1$
				dlg.open();
				// Nothing is cleared or stored unless the user answers Yes.
				if (dlg.getResultCode() == Dialog.RC_YES) {
					SecurityEnvironment.get().clearPasswordCache();
					SecurityEnvironment.get().preferencesStore();
				}
			}
		});
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		GridLayout gridLayout = new GridLayout(1, false);
		SWTTools.configureLayout(gridLayout, false);
		composite.setLayout(gridLayout);

		this.integrateCertificatesButton = new Button(composite, SWT.CHECK);
		this.integrateCertificatesButton.setText(Msg.getString("CertificatePreferencePage.labelPreloadCertificates")); //$NON-NLS-1$

		// initializeValues dereferences the checkbox, so it must run after the checkbox has been
		// created.
		initializeValues();

		createClearPWCache(composite);
	}

	@Override
	protected IPreferencesSupport getPreferencesSupport() {
		// The cast requires the factory registered under that ID to be a
		// StandardCertificateValidatorFactory; any other type throws ClassCastException here.
		return (StandardCertificateValidatorFactory) ProcessorTools
				.lookupProcessorFactory(StandardCertificateValidatorFactory.ID);
	}

	@Override
	protected void initializeValues() {
		integrateCertificatesButton.setSelection(ValidationEnvironment.get().isPreloadCertificates());
	}

	@Override
	protected boolean pageCommit() {
		// Commit only copies the checkbox state and returns true in every case, so this page never
		// blocks the commit.
		ValidationEnvironment.get().setPreloadCertificates(integrateCertificatesButton.getSelection());
		return true;
	}
}
