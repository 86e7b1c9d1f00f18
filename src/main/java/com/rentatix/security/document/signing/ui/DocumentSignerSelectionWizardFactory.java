/*
 * Creates a DocumentSignerSelectionWizard for the given args. ID is the class name, and
 * DocumentSignerWizard uses it to name this factory.
 */
package com.rentatix.security.document.signing.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class DocumentSignerSelectionWizardFactory extends CommonWizardFactory {

	public static final String ID = DocumentSignerSelectionWizardFactory.class
			.getName();

	public DocumentSignerSelectionWizardFactory() {
		super();
	}

	protected IWizard basicCreateWizard(final IArgs args) {
		return new DocumentSignerSelectionWizard(this, args);
	}
}
