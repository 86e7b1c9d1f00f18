/*
 * Preference page with a single checkbox for the signature auto-save setting. The checkbox takes
 * SignatureEnvironment's current value when the control is built. Committing the page writes the
 * selection back into the environment and stores the environment's preferences before the base
 * commit runs.
 */
package com.rentatix.security.app.signing.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.security.app.signing.SignatureEnvironment;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * This is the preferences page for signature creation.
 * 
 */
public class SignatureCreationPreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Button autoSave;

	private Composite composite;

	public SignatureCreationPreferencePage() {
		super(Msg.getString("SignatureCreationPreferencePage.title")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);

		createPrefAutoSave(composite);
	}

	private void createPrefAutoSave(Composite client) {
		autoSave = new Button(client, SWT.CHECK);
		GridData layoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
		// Spanning both columns of the two-column grid gives the checkbox the full row width.
		layoutData.horizontalSpan = 2;
		autoSave.setLayoutData(layoutData);
		autoSave.setText(Msg
				.getString("SignatureCreationPreferencePage.autoSaveLabel")); //$NON-NLS-1$
		// Reads the in-memory environment value, which also reflects an answer given in the
		// signing dialog of SignatureTools.
		autoSave.setSelection(SignatureEnvironment.get().isAutoSaveDocument());
	}

	@Override
	protected IPreferencesSupport getPreferencesSupport() {
		return SignatureEnvironment.get();
	}

	@Override
	protected boolean pageCommit() {
		// Relies on createControl having run, since autoSave is only assigned there.
		SignatureEnvironment.get().setAutoSaveDocument(autoSave.getSelection());
		SignatureEnvironment.get().preferencesStore();
		return super.pageCommit();
	}

}
