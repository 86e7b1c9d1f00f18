package com.rentatix.security.method.pdf.timestamp.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.document.timestamp.ui.CommonDocumentTimestampCreatorWizard;

import de.obvara.tools.functor.IArgs;

/**
 * The wizard of the document timestamp in a PDF document: the timestamp service and the summary.
 */
public class PDFDocumentTimestampCreatorWizard extends CommonDocumentTimestampCreatorWizard {

	public PDFDocumentTimestampCreatorWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
	}
}
