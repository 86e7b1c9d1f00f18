/*
 * Creates a printer processor by invoking the document's own "Printer" method with the request
 * arguments, so each document supplies its own printer. Every failure reaches the caller as an
 * ObjectCreationException.
 */
package com.rentatix.application.document.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentPrinterFactory extends CommonDocumentProcessorFactory {

	public static final String ID = DocumentPrinterFactory.class.getName();

	public static final String METHOD_PRINTER = "Printer";

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) throws ObjectCreationException {
		try {
			return (CommonProcessor) document.invoke(
					DocumentPrinterFactory.METHOD_PRINTER, args);
		} catch (MethodException e) {
			Throwable t = (e.getCause() == null) ? e : e.getCause();
			// An ObjectCreationException raised by the document is rethrown as it is rather than
			// wrapped a second time.
			if (t instanceof ObjectCreationException) {
				throw (ObjectCreationException) t;
			}
			throw new ObjectCreationException(t);
		} catch (Exception e) {
			throw new ObjectCreationException("unexpected error", e);
		}
	}

	@Override
	protected boolean isDelegatingFactory() {
		return true;
	}
}
