package com.rentatix.application.pdf.common;

import com.rentatix.application.processor.DocumentViewPartProcessor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;

/**
 * Base of the views that show a PDF document; the document's impl is its PDDocument.
 */
public abstract class AbstractPDFViewer extends DocumentViewPartProcessor {

	protected AbstractPDFViewer(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}
}
