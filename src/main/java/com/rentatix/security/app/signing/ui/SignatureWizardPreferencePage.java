/*
 * Preference page for the signing wizards, offering a button that clears the stored "skip" flag on
 * the pages of every wizard it can find, and a checkbox backed by the "dlgToggleDontShowSuccess"
 * preference. createControl builds the widgets. The reset button's listener calls onResetSelected,
 * which walks the lazily built, cached factory list and calls resetSkipPages for each factory.
 * pageCommit writes the checkbox state before delegating to the superclass.
 */
package com.rentatix.security.app.signing.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.app.signing.SignatureEnvironment;
import com.rentatix.security.device.common.signing.IDigestSignerFactory;
import com.rentatix.security.document.signing.IDocumentSignerFactory;
import com.rentatix.security.document.signing.ui.DocumentSignerSelectionWizardFactory;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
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
import org.eclipse.swt.widgets.Label;

public class SignatureWizardPreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Cached result of createWizardFactories; null until getWizardFactories first runs, after
	 * which the same list is reused for every reset.
	 */
	private List<IWizardFactory> wizardFactories;

	/**
	 * Forwards the reset button's selection to onResetSelected, so the reset behaviour can be
	 * changed by overriding that method.
	 */
	private SelectionListener listenResetSelected = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent event) {
			onResetSelected(event);
		}
	};

	private Composite composite;

	/**
	 * Kept as a field because pageCommit reads its selection, so createControl must have run
	 * before pageCommit.
	 */
	private Button btnDontShowSuccess;

	public SignatureWizardPreferencePage() {
		super(Msg.getString("SignatureWizardPreferencePage.Title")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		// Registers the composite as this page's control; all widgets below are created inside it
		// in a one-column grid.
		setControl(composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
		Label lblResetInfo = new Label(composite, SWT.NONE);
		lblResetInfo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		lblResetInfo.setText(Msg.getString("SignatureWizardPreferencePage.ResetLabel")); //$NON-NLS-1$
		Button btnReset = new Button(composite, SWT.NONE);
		btnReset.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		btnReset.setText(Msg.getString("SignatureWizardPreferencePage.ResetButton")); //$NON-NLS-1$
		btnReset.addSelectionListener(listenResetSelected);
		btnDontShowSuccess = new Button(composite, SWT.CHECK);
		btnDontShowSuccess.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		btnDontShowSuccess.setText(Msg.getString("SignatureWizardPreferencePage.DontShowSuccessMessage")); //$NON-NLS-1$
		// Initial state comes from the stored preference, so the box shows the last committed
		// value.
		btnDontShowSuccess.setSelection(getPreferences().getBoolean("dlgToggleDontShowSuccess")); //$NON-NLS-1$
	}

	/**
	 * Returns the preferences node at a fixed absolute path below the root of the
	 * PreferencesFactory tree.
	 */
	protected IPreferences createPreferences() {
		return PreferencesFactory.get().getRoot().node("/com.rentatix.prefs.security.signing.wizard/common"); //$NON-NLS-1$
	}

	/**
	 * Collects wizard factories in a fixed order: the document signer selection wizard, then a
	 * wizard for each document signer factory, the digest signer selection wizard, a wizard for
	 * each digest signer factory, the PDF decorator selection wizard, and a wizard for each
	 * decorator processor factory. Every lookup that returns null is skipped, so the list holds
	 * only found factories and may be empty.
	 */
	protected List<IWizardFactory> createWizardFactories() {
		List<IWizardFactory> result = new ArrayList<IWizardFactory>();
		IWizardFactory factoryDocument = WizardTools.lookupWizardFactory(DocumentSignerSelectionWizardFactory.ID);
		if (factoryDocument != null) {
			result.add(factoryDocument);
		}
		IDocumentSignerFactory[] documentSignerFactories = SignatureEnvironment.get().getDocumentSignerFactories();
		for (int i = 0; i < documentSignerFactories.length; i++) {
			// Each signer factory is cast to IProcessorFactory to get the id used to find its
			// wizard.
			IWizardFactory wizardFactory = WizardTools
					.lookupWizardFactoryForProcessorFactory(((IProcessorFactory) documentSignerFactories[i]).getId());
			if (wizardFactory != null) {
				result.add(wizardFactory);
			}
		}

		IWizardFactory factoryDigest = WizardTools.lookupWizardFactory(DigestSignerSelectionWizardFactory.ID);
		if (factoryDigest != null) {
			result.add(factoryDigest);
		}
		IDigestSignerFactory[] digestSignerFactories = SignatureEnvironment.get().getDigestSignerFactories();
		for (int i = 0; i < digestSignerFactories.length; i++) {
			IWizardFactory wizardFactory = WizardTools
					.lookupWizardFactoryForProcessorFactory(((IProcessorFactory) digestSignerFactories[i]).getId());
			if (wizardFactory != null) {
				result.add(wizardFactory);
			}
		}

		// Looked up by a name string rather than a class reference; a null lookup adds nothing.
		IWizardFactory factory = WizardTools
				.lookupWizardFactory("com.rentatix.security.method.pdf.signing.DecoratorSelectionWizardFactory"); //$NON-NLS-1$
		if (factory != null) {
			result.add(factory);
		}

		try {
			// Loads the decorator interface by name; if it is not on the classpath,
			// ClassNotFoundException ends this step and the result keeps only the factories found
			// so far.
			Class<?> class1 = Class.forName("com.rentatix.security.method.pdf.signing.ISignatureDecorator"); //$NON-NLS-1$
			IProcessorFactory[] decoratorFactories = ProcessorTools.lookupProcessorFactories(class1);
			for (int i = 0; i < decoratorFactories.length; i++) {
				IWizardFactory wizardFactory = WizardTools.lookupWizardFactoryForProcessorFactory(decoratorFactories[i]
						.getId());
				if (wizardFactory != null) {
					result.add(wizardFactory);
				}
			}
		} catch (ClassNotFoundException e) {
		}

		return result;
	}

	/**
	 * Uses the label when the factory implements IPresentationSupport, otherwise falls back to the
	 * factory id.
	 */
	protected String getPageName(IWizardFactory factory) {
		if (factory instanceof IPresentationSupport) {
			return ((IPresentationSupport) factory).getLabel();
		}
		return factory.getId();
	}

	protected List<IWizardFactory> getWizardFactories() {
		if (wizardFactories == null) {
			wizardFactories = createWizardFactories();
		}
		return wizardFactories;
	}

	/**
	 * Resets every collected factory; the list is built on the first reset and reused afterwards.
	 */
	protected void onResetSelected(SelectionEvent event) {
		List<IWizardFactory> factories = getWizardFactories();
		for (IWizardFactory factory : factories) {
			resetSkipPages(factory);
		}
	}

	@Override
	protected boolean pageCommit() {
		// The checkbox state is stored before the superclass commit runs.
		getPreferences().putBoolean("dlgToggleDontShowSuccess", //$NON-NLS-1$
				btnDontShowSuccess.getSelection());
		return super.pageCommit();
	}

	protected void registerExtensions() {
	}

	/**
	 * Only factories implementing IPreferencesSupport have page settings to clear; any other
	 * factory is left untouched. Under the factory's "pages" node, each child node stands for one
	 * wizard page, and removing its "skip" key clears that page's skip setting. A
	 * BackingStoreException while listing children is logged as a warning and ends the reset for
	 * this factory only, so onResetSelected goes on to the next one.
	 */
	protected void resetSkipPages(IWizardFactory factory) {
		if (!(factory instanceof IPreferencesSupport)) {
			return;
		}
		IPreferences prefsPages = ((IPreferencesSupport) factory).getPreferences().node("pages"); //$NON-NLS-1$
		try {
			String[] childrenNames = prefsPages.childrenNames();
			for (int i = 0; i < childrenNames.length; i++) {
				prefsPages.node(childrenNames[i]).remove("skip"); //$NON-NLS-1$
			}
		} catch (BackingStoreException e) {
			PACKAGE.Log.log(Level.WARNING, "can not restore pages");
		}
	}
}
