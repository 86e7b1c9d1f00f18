package com.rentatix.document.pdf;

import com.rentatix.application.processor.DocumentViewPartProcessor;
import com.rentatix.application.processor.DocumentViewPartProcessorFactory;
import com.rentatix.claptz.common.document.IDocument;

import de.obvara.tools.functor.IArgs;

/**
 * Creates a {@link PDFViewer} for a {@link PDFDocument}; other documents get none. A document has
 * one viewer: asking again (as "-f file.pdf -v" does, once for -v and once for the operand left)
 * gives the viewer it has.
 */
public class PDFViewerFactory extends DocumentViewPartProcessorFactory {

	public static final String ID = PDFViewerFactory.class.getName();

	@Override
	protected DocumentViewPartProcessor basicCreateDocumentViewPartProcessor(IDocument document, IArgs args) {
		if (!(document instanceof PDFDocument)) {
			return null;
		}
		return new PDFViewer(this, (PDFDocument) document);
	}

	@Override
	protected boolean isUnique() {
		return true;
	}
}
