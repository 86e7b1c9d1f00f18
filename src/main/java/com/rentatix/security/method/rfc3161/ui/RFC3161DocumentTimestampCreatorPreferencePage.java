/*
 * Preference page for the RFC 3161 document timestamp creator, titled from this package's message
 * bundle. createControl builds a one-column scrolled page that holds only the include-timestamp
 * control, then refreshes the view. Preference support comes from the registered creator factory
 * and its wizard factory, each looked up by ID on every call rather than cached.
 */
package com.rentatix.security.method.rfc3161.ui;

import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.document.timestamp.ui.CommonDocumentTimestampPreferencesPage;
import com.rentatix.security.method.rfc3161.RFC3161DocumentTimestampCreatorFactory;

import com.rentatix.claptz.common.processor.ProcessorTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;

import org.eclipse.swt.widgets.Composite;

public class RFC3161DocumentTimestampCreatorPreferencePage extends
		CommonDocumentTimestampPreferencesPage {

	private final static MessageBundle Msg = PACKAGE.Messages;

	public static final String PREF_ARGS = "args";

	public RFC3161DocumentTimestampCreatorPreferencePage() {
		super(Msg
				.getString("RFC3161DocumentTimestampCreatorPreferencePage.title"));
	}

	public void createControl(Composite parent) {
		Composite c = createControlScrolledPage(parent, 1);
		// JFace computes dialog units from the composite's font, so this must run before any
		// control that sizes itself in dialog units is created.
		initializeDialogUnits(c);
		//
		createIncludeTimestamp(c);

		updateView();
	}

	protected IPreferencesSupport getPreferencesSupport() {
		return myFactory();
	}

	@Override
	protected IPreferencesSupport getWizardPreferencesSupport() {
		return myWizardFactory();
	}

	private RFC3161DocumentTimestampCreatorFactory myFactory() {
		// The cast assumes the processor registered under this ID is the RFC 3161 factory; any
		// other registered type throws ClassCastException.
		return (RFC3161DocumentTimestampCreatorFactory) ProcessorTools
				.lookupProcessorFactory(RFC3161DocumentTimestampCreatorFactory.ID);
	}

	private RFC3161DocumentTimestampCreatorWizardFactory myWizardFactory() {
		return (RFC3161DocumentTimestampCreatorWizardFactory) WizardTools
				.lookupWizardFactory(RFC3161DocumentTimestampCreatorWizardFactory.ID);
	}

}
