/*
 * A preferences page for the PKCS#7 signer that keeps three flags (append, overwrite and embed
 * document) as booleans in the "args" child node of the page's preferences. createControl builds
 * the checkboxes and the inherited OCSP and timestamp options, then loads the stored values with
 * updateView and sets enablement with updateControls. Checking append disables overwrite.
 * pageCommit writes the three flags back before the base commit. The preference stores come from
 * the signer factory and its wizard factory, looked up by id.
 */
package com.rentatix.security.method.pkcs7.signing.ui;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.document.signing.ui.CommonDocumentSignerPreferencesPage;
import com.rentatix.security.method.pkcs7.signing.PKCS7DocumentSignerFactory;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class PKCS7DocumentSignerPreferencePage extends
		CommonDocumentSignerPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Name of the child preferences node that holds the three signing flags.
	 */
	public static final String PREF_ARGS = "args";

	private Button append;

	private Button embedSignedDocument;

	private Button overwrite;

	public PKCS7DocumentSignerPreferencePage() {
		super(Msg.getString("PKCS7DocumentSignerPreferencePage.title"));
	}

	private void createAppend(Composite parent) {
		append = new Button(parent, SWT.CHECK);
		GridData gd = new GridData(SWT.BEGINNING, SWT.NONE, false, false);
		append.setLayoutData(gd);
		String ml = Msg.getString("PKCS7DocumentSignerPreferencePage.append");
		append.setText(ml);
		append.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Re-evaluates the overwrite checkbox each time append is toggled.
				updateControls();
			}
		});
	}

	public void createControl(Composite parent) {
		// The order of the create calls is the top-to-bottom order of the options on this
		// single-column page.
		Composite composite = createControlScrolledPage(parent, 1);
		initializeDialogUnits(composite);
		createAppend(composite);
		createOverwrite(composite);
		createEmbedSignedDocument(composite);
		createIncludeOCSP(composite);
		createIncludeTimestamp(composite);
		// updateView must run before updateControls so that enablement follows the loaded append
		// state and not the unchecked default.
		updateView();
		updateControls();
	}

	private void createEmbedSignedDocument(Composite parent) {
		embedSignedDocument = new Button(parent, SWT.CHECK);
		GridData gd = new GridData(SWT.BEGINNING, SWT.NONE, false, false);
		embedSignedDocument.setLayoutData(gd);
		String ml = Msg.getString("PKCS7DocumentSignerPreferencePage.embedDocument");
		embedSignedDocument.setText(ml);
	}

	private void createOverwrite(Composite parent) {
		overwrite = new Button(parent, SWT.CHECK);
		GridData gd = new GridData(SWT.BEGINNING, SWT.NONE, false, false);
		overwrite.setLayoutData(gd);
		String ml = Msg.getString("PKCS7DocumentSignerPreferencePage.overwrite");
		overwrite.setText(ml);
	}

	protected IPreferencesSupport getPreferencesSupport() {
		return myFactory();
	}

	@Override
	protected IPreferencesSupport getWizardPreferencesSupport() {
		return myWizardFactory();
	}

	private PKCS7DocumentSignerFactory myFactory() {
		// The cast expects the factory registered under PKCS7DocumentSignerFactory.ID to be of
		// that class.
		return (PKCS7DocumentSignerFactory) ProcessorTools.lookupProcessorFactory(PKCS7DocumentSignerFactory.ID);
	}

	private PKCS7DocumentSignerWizardFactory myWizardFactory() {
		return (PKCS7DocumentSignerWizardFactory) WizardTools.lookupWizardFactory(PKCS7DocumentSignerWizardFactory.ID);
	}
	
	@Override
	protected boolean pageCommit() {
		// Each flag is written from the current checkbox state, so an unchecked box stores false
		// instead of leaving an earlier value in place.
		getPreferences().node(PREF_ARGS).putBoolean("embedDocument",
				embedSignedDocument.getSelection());
		getPreferences().node(PREF_ARGS).putBoolean("append",
				append.getSelection());
		getPreferences().node(PREF_ARGS).putBoolean("overwrite",
				overwrite.getSelection());
		return super.pageCommit();
	}

	protected void updateControls() {
		// Guards against a call before createOverwrite has run. append must already exist, since
		// it is created first.
		if (overwrite != null)
			overwrite.setEnabled(!append.getSelection());
	}

	@Override
	protected void updateView() {
		// Reads back the same three keys that pageCommit writes, then lets the base page load its
		// own values.
		append.setSelection(getPreferences().node(PREF_ARGS).getBoolean(
				"append"));
		overwrite.setSelection(getPreferences().node(PREF_ARGS).getBoolean(
				"overwrite"));
		embedSignedDocument.setSelection(getPreferences().node(PREF_ARGS)
				.getBoolean("embedDocument"));
		super.updateView();
	}

}
