/*
 * Creates a DocumentSignerSessionWizard for the given args; ID is the class name and identifies
 * this factory.
 */
package com.rentatix.security.document.signing.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class DocumentSignerSessionWizardFactory extends CommonWizardFactory {

	public static final String ID = DocumentSignerSessionWizardFactory.class
			.getName();

	public DocumentSignerSessionWizardFactory() {
		super();
	}

	protected IWizard basicCreateWizard(final IArgs args) {
		return new DocumentSignerSessionWizard(this, args);
	}
}
