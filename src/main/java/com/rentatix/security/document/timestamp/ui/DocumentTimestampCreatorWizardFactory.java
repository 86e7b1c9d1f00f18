/*
 * Builds the timestamp creator wizard on request, handing it this factory and the caller's args
 * unchanged.
 */
package com.rentatix.security.document.timestamp.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Creates DocumentTimestampCreatorWizard; ID is the class name.
 */
public class DocumentTimestampCreatorWizardFactory extends CommonWizardFactory {

	/**
	 * Package-qualified class name, which makes the ID unique among factories named by class.
	 */
	public static final String ID = DocumentTimestampCreatorWizardFactory.class
			.getName();

	public DocumentTimestampCreatorWizardFactory() {
		super();
	}

	/**
	 * The throws clause lets a failure while building the wizard reach the caller.
	 */
	protected IWizard basicCreateWizard(final IArgs args)
			throws ObjectCreationException {
		return new DocumentTimestampCreatorWizard(this, args);
	}
}
