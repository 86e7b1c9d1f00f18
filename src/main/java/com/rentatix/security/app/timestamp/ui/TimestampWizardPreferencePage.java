/*
 * Gathers the wizard factories listed on the timestamp wizard preference page and supplies its
 * preference node path and toggle key. The list starts with the document timestamp creator
 * selection wizard, if one is registered. It then holds one wizard per creator factory from the
 * timestamp environment that has a matching wizard, in the environment's array order.
 */
package com.rentatix.security.app.timestamp.ui;

import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.app.timestamp.TimestampEnvironment;
import com.rentatix.security.document.timestamp.IDocumentTimestampCreatorFactory;
import com.rentatix.security.document.timestamp.ui.DocumentTimestampCreatorSelectionWizardFactory;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the preference page for the Timestamp wizard preference definition.
 */
public class TimestampWizardPreferencePage extends CommonWizardPreferencePage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public TimestampWizardPreferencePage() {
		super(Msg.getString("TimestampWizardPreferencePage.Title"));
	}

	@Override
	protected List<IWizardFactory> createWizardFactories() {
		List<IWizardFactory> result = new ArrayList<IWizardFactory>();

		IWizardFactory factory = WizardTools
				.lookupWizardFactory(DocumentTimestampCreatorSelectionWizardFactory.ID);
		// A lookup that finds nothing returns null and is left out, so the result may be empty.
		if (factory != null) {
			result.add(factory);
		}

		IDocumentTimestampCreatorFactory[] timestampCreatorFactories = TimestampEnvironment
				.get().getDocumentTimestampCreatorFactories();
		// Each creator factory is cast to IProcessorFactory to get its id. Factories with no matching
		// wizard are skipped.
		for (int i = 0; i < timestampCreatorFactories.length; i++) {
			factory = WizardTools
					.lookupWizardFactoryForProcessorFactory(((IProcessorFactory) timestampCreatorFactories[i])
							.getId());
			if (factory != null) {
				result.add(factory);
			}
		}

		return result;
	}

	@Override
	protected String getPreferencesName() {
		// Path handed to the superclass as the preference node name.
		return "/com.rentatix.prefs.security.timestamp.wizard/common";
	}

	@Override
	protected String getPrefNametoggleDontShowSuccess() {
		// Key for the preference behind the success dialog's "don't show again" toggle.
		return "dlgToggleDontShowSuccess";
	}

}
