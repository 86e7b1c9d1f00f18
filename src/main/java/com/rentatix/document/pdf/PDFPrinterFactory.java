package com.rentatix.document.pdf;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;

/**
 * Creates a {@link PDFPrinter} for a {@link PDFDocument}; other documents get none. The object
 * model method "Printer" that DocumentPrinterFactory calls comes here.
 */
public class PDFPrinterFactory extends CommonDocumentProcessorFactory {

	public static final String ID = PDFPrinterFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document, IArgs args) {
		if (!(document instanceof PDFDocument)) {
			return null;
		}
		return new PDFPrinter(this, (PDFDocument) document);
	}
}
