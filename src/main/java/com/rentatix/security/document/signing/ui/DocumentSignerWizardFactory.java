/*
 * Creates a DocumentSignerWizard, which cancels itself for documents that can't be signed; ID is
 * the class name and identifies this factory.
 */
package com.rentatix.security.document.signing.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentSignerWizardFactory extends CommonWizardFactory {

	public static final String ID = DocumentSignerWizardFactory.class
			.getName();

	public DocumentSignerWizardFactory() {
		super();
	}

	protected IWizard basicCreateWizard(final IArgs args)
			throws ObjectCreationException {
		return new DocumentSignerWizard(this, args);
	}
}
