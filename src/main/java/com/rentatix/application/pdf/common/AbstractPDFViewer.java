package com.rentatix.application.pdf.common;

import com.rentatix.application.processor.DocumentViewPartProcessor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;

/**
 * The base of the viewers that show a PDF document in the application window.
 */
public abstract class AbstractPDFViewer extends DocumentViewPartProcessor {

	public AbstractPDFViewer(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}
}
