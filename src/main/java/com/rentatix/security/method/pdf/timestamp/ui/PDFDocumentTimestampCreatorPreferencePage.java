/*
 * Preference page for the PDF document timestamp creator. createControl lays out a one-column
 * scrolled page holding the include-timestamp control. The base class reaches stored settings
 * through two preference supports, the processor factory and the wizard factory, each looked up by
 * its registered ID.
 */
package com.rentatix.security.method.pdf.timestamp.ui;

import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.document.timestamp.ui.CommonDocumentTimestampPreferencesPage;
import com.rentatix.security.method.pdf.timestamp.PDFDocumentTimestampCreatorFactory;

import com.rentatix.claptz.common.processor.ProcessorTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;

import org.eclipse.swt.widgets.Composite;

public class PDFDocumentTimestampCreatorPreferencePage
		extends CommonDocumentTimestampPreferencesPage {
	static private final MessageBundle Msg = PACKAGE.Messages;

	public static final String PREF_ARGS = "args";

	public PDFDocumentTimestampCreatorPreferencePage() {
		super(Msg.getString("PDFDocumentTimestampCreatorPreferencePage.title"));
	}

	@Override
	public void createControl(Composite parent) {
		Composite comp = createControlScrolledPage(parent, 1);
		initializeDialogUnits(comp);
		createIncludeTimestamp(comp);
		// Comes after the controls are built, so the refresh has them to act on.
		updateView();
	}

	@Override
	protected IPreferencesSupport getPreferencesSupport() {
		return myFactory();
	}

	@Override
	protected IPreferencesSupport getWizardPreferencesSupport() {
		return myWizardFactory();
	}

	private PDFDocumentTimestampCreatorFactory myFactory() {
		// The registry result is cast, so any other factory type registered under this ID fails
		// here with a ClassCastException.
		return (PDFDocumentTimestampCreatorFactory) ProcessorTools.lookupProcessorFactory(
				PDFDocumentTimestampCreatorFactory.ID);
	}

	private PDFDocumentTimestampCreatorWizardFactory myWizardFactory() {
		return (PDFDocumentTimestampCreatorWizardFactory) WizardTools
				.lookupWizardFactory(PDFDocumentTimestampCreatorWizardFactory.ID);
	}
}
