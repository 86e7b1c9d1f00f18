/*
 * Builds a preference page that lets the user clear the per-page "skip" flags stored for a set of
 * wizards and set a "don't show success message" toggle. Subclasses supply the preferences node
 * name, the toggle's key and the wizard factories. The factory list is created on first use and
 * then kept. The reset button writes straight into each factory's own preferences as soon as it is
 * pressed, while the checkbox value is written to this page's node only in pageCommit.
 */
package com.rentatix.security.app.timestamp.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.wizard.IWizardFactory;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.swt.GridLayoutTools;

import java.util.List;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Presents an editor for the workflow preferences.
 * 
 * 
 */

public abstract class CommonWizardPreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private List<IWizardFactory> wizardFactories;

	/**
	 * Forwards to onResetSelected so that subclasses can change the reset behaviour by overriding
	 * that method.
	 */
	private SelectionListener listenResetSelected = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			onResetSelected(e);
		}
	};
	private Composite composite;
	private Button btnDontShowSuccess;

	/**
	 * @param title
	 */
	protected CommonWizardPreferencePage(String title) {
		super(title);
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
		GridLayout gridLayout = new GridLayout(1, false);
		GridLayoutTools.configureLayout(gridLayout, false);
		composite.setLayout(gridLayout);

		{

			GridLayoutTools
					.createWrappingLabel(composite, SWT.NONE)
					.setText(
							Msg.getString(
									"CommonWizardPreferencePage.ResetLabel",
									new Object[0]));

			Button btnReset = new Button(composite, SWT.NONE);
			btnReset.setText(Msg.getString(
					"CommonWizardPreferencePage.ResetButton", new Object[0]));
			btnReset.addSelectionListener(listenResetSelected);
			btnDontShowSuccess = new Button(composite, SWT.CHECK);
			btnDontShowSuccess
					.setText(Msg
							.getString(
									"CommonWizardPreferencePage.DontShowSuccessMessage",
									new Object[0]));
			// The checkbox starts from the value stored under the subclass's key, so
			// getPreferences and getPrefNametoggleDontShowSuccess must already work while the
			// controls are built.
			btnDontShowSuccess.setSelection(getPreferences().getBoolean(
					getPrefNametoggleDontShowSuccess()));
		}

	}

	/**
	 * Create the backing preferences store used by this page.
	 * 
	 * @return preferences store
	 */
	@Override
	protected IPreferences createPreferences() {
		// The page's preferences are the child node of the preferences root named by
		// getPreferencesName.
		return PreferencesFactory.get().getRoot().node(getPreferencesName());
	}

	/**
	 * Create the list of {@link IWizardFactory} for the required wizards
	 */
	protected abstract List<IWizardFactory> createWizardFactories();

	protected String getPageName(IWizardFactory factory) {
		// Uses the presentation label when the factory offers one, otherwise falls back to the
		// factory id.
		if (factory instanceof IPresentationSupport) {
			return ((IPresentationSupport) factory).getLabel();
		}
		return factory.getId();
	}

	/**
	 * The name the preferences are stored as
	 */
	protected abstract String getPreferencesName();

	/**
	 * @return the preference name for the "don't show success message" toggle
	 */
	protected abstract String getPrefNametoggleDontShowSuccess();

	/**
	 * @return the list of wizards to be administered
	 */
	protected List<IWizardFactory> getWizardFactories() {
		// createWizardFactories runs once and its list is reused. A null result would make it run
		// again on the next call.
		if (wizardFactories == null) {
			wizardFactories = createWizardFactories();
		}
		return wizardFactories;
	}

	protected void onResetSelected(SelectionEvent e) {
		// Applies resetSkipPages to every factory. Factories without preferences support are
		// filtered out inside that method.
		for (IWizardFactory factory : getWizardFactories()) {
			resetSkipPages(factory);
		}
	}

	@Override
	protected boolean pageCommit() {
		// Stores the checkbox state before delegating, and the superclass commit's result becomes
		// this page's result.
		getPreferences().putBoolean(getPrefNametoggleDontShowSuccess(),
				btnDontShowSuccess.getSelection());
		return super.pageCommit();
	}

	protected void registerExtensions() {
	}

	/**
	 * Clear the "skip" flag of all pages stored for the wizard of factory
	 * 
	 * @param factory
	 */
	protected void resetSkipPages(IWizardFactory factory) {
		// Only factories that expose their own preferences have stored page states to reset.
		if (!(factory instanceof IPreferencesSupport)) {
			return;
		}
		// Each child of the factory's "pages" node stands for one wizard page. Only pages whose
		// skip flag is true are rewritten to false, and the others are left untouched.
		IPreferences preferences = ((IPreferencesSupport) factory)
				.getPreferences().node("pages");
		try {
			String[] names = preferences.childrenNames();
			for (int i = 0; i < names.length; i++) {
				IPreferences page = preferences.node(names[i]);
				if (page.getBoolean("skip")) {
					page.put("skip", false);
				}
			}
		} catch (BackingStoreException e) {
			// If listing the children fails, the reset stops with a warning and no exception
			// reaches the button handler.
			PACKAGE.Log.log(Level.WARNING, "can not restore pages");
		}
	}

}
