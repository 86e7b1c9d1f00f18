/*
 * Prints a document by passing the call arguments to the processor registered under the printer
 * factory name and returning its result; the document parameter itself is not read here.
 */
package com.rentatix.application.interactive;

import com.rentatix.claptz.common.document.CommonDocumentFunctor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;

public class ApplicationFunctorPrint extends CommonDocumentFunctor {

	@SuppressWarnings("nls")
	@Override
	protected Object basicPerform(IDocument document, IArgs args) throws FunctorInvocationException {
		return ProcessorTools.process("com.rentatix.application.document.processor.DocumentPrinterFactory", args);
	}

}
