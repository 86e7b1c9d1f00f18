package com.rentatix.application.document.processor;

import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

/**
 * We create a DocumentSaver for the given document.
 * <p>
 * Because sometimes the recent working context should be restored, we allow to
 * set the "locatorRecentContext" in this factory. It defaults to the
 * document's recent context attribute, or "main" if there is none.
 */
public class DocumentSaverFactory extends CommonDocumentProcessorFactory {

	static public final String ID = "com.rentatix.application.document.processor.DocumentSaverFactory"; //$NON-NLS-1$

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) {
		// The recent context is chosen in priority order: the "locatorRecentContext" arg, then the
		// document's recent-context attribute, then "main". For example, no arg and an attribute
		// of "report" give "report", and neither gives "main".
		DocumentSaver processor = new DocumentSaver(this, document);
		String context = (String) document
				.getAttribute(LocatorUseMemory.ATTR_LOCATORRECENTCONTEXT);
		processor.setLocatorRecentContext(ArgTools.getString(args,
				"locatorRecentContext", context == null ? "main" : context)); //$NON-NLS-1$ //$NON-NLS-2$
		return processor;
	}
}
