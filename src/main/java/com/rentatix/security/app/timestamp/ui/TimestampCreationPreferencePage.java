/*
 * A preference page with a single checkbox for the auto-save document setting of
 * TimestampEnvironment, which also serves as the page's preferences support. The checkbox starts
 * from the environment's value when the controls are built. On commit, the value is written back
 * and the environment's preferences are stored before the superclass commit runs.
 */
package com.rentatix.security.app.timestamp.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.security.app.timestamp.TimestampEnvironment;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Presents the preferences for timestamp creation.
 * 
 * 
 */
public class TimestampCreationPreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Button autoSave;

	private Composite composite;

	public TimestampCreationPreferencePage() {
		super(Msg.getString("TimestampCreationPreferencePage.title",
				new Object[0]));
	}

	/**
	 * Create the widgets provided by this page.
	 * 
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout = new GridLayout(2, false);
		SWTTools.configureLayout(gridLayout, false);
		composite.setLayout(gridLayout);

		createPrefAutoSave(composite);

	}

	/**
	 * Create the toggle preference for automatically saving the document
	 */
	private void createPrefAutoSave(Composite parent) {
		autoSave = new Button(parent, SWT.CHECK);
		GridData gdata = new GridData(GridData.FILL, SWT.NONE, true,
				false);
		// Spans both columns of the two-column grid so the checkbox text gets the full width.
		gdata.horizontalSpan = 2;
		autoSave.setLayoutData(gdata);
		autoSave.setText(Msg.getString(
				"TimestampCreationPreferencePage.autoSaveLabel", new Object[0]));

		autoSave.setSelection(TimestampEnvironment.get().isAutoSaveDocument());
	}

	/**
	 * Return the preferences support backing this page.
	 */
	@Override
	protected IPreferencesSupport getPreferencesSupport() {
		// The same environment supplies the toggle value and the preferences support, so both
		// refer to one store.
		return TimestampEnvironment.get();
	}

	@Override
	protected boolean pageCommit() {
		// The value is set before the preferences are stored, so the stored state includes the new
		// toggle.
		TimestampEnvironment.get().setAutoSaveDocument(autoSave.getSelection());
		TimestampEnvironment.get().preferencesStore();
		return super.pageCommit();
	}
}
