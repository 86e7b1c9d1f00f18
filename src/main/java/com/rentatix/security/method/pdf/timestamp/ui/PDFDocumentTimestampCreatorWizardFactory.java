/*
 * Factory that creates the PDF timestamp creator wizard and ties it to the matching processor
 * factory by that factory's ID.
 */
package com.rentatix.security.method.pdf.timestamp.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.method.pdf.timestamp.PDFDocumentTimestampCreatorFactory;

import de.obvara.tools.functor.IArgs;

public class PDFDocumentTimestampCreatorWizardFactory
		extends CommonWizardFactory {

	/**
	 * The fully qualified class name, which the preference page passes to WizardTools to find this
	 * factory.
	 */
	static public final String ID = PDFDocumentTimestampCreatorWizardFactory.class
			.getName();

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new PDFDocumentTimestampCreatorWizard(this, args);
	}

	@Override
	protected String getProcessorFactoryId() {
		return PDFDocumentTimestampCreatorFactory.ID;
	}

}
