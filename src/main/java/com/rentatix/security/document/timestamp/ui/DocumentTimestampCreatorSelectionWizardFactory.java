/*
 * Builds the timestamp creator selection wizard on request, handing it this factory and the
 * caller's args unchanged.
 */
package com.rentatix.security.document.timestamp.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

/**
 * Creates DocumentTimestampCreatorSelectionWizard. ID is the class name, which DocumentTimestampCreatorWizard uses to
 * name it.
 */
public class DocumentTimestampCreatorSelectionWizardFactory extends CommonWizardFactory {

	/**
	 * The package-qualified class name, so it changes if the class is renamed or moved.
	 */
	public static final String ID = DocumentTimestampCreatorSelectionWizardFactory.class
			.getName();

	public DocumentTimestampCreatorSelectionWizardFactory() {
		super();
	}

	/**
	 * Each call returns a new wizard; nothing is cached between calls.
	 */
	protected IWizard basicCreateWizard(final IArgs args) {
		return new DocumentTimestampCreatorSelectionWizard(this, args);
	}
}
