package com.rentatix.claptz.common.document.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A document processor factory that lets the document make the processor through its object
 * model method {@link #getMethodName()}.
 */
public abstract class DocumentDispatchingFactory extends CommonDocumentProcessorFactory {

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document, IArgs args)
			throws ObjectCreationException {
		try {
			return (CommonProcessor) document.invoke(getMethodName(), args);
		} catch (MethodException e) {
			Throwable cause = e.getCause() == null ? e : e.getCause();
			if (cause instanceof ObjectCreationException) {
				throw (ObjectCreationException) cause;
			}
			throw new ObjectCreationException(cause);
		}
	}

	/**
	 * The name of the document's method that makes the processor.
	 */
	protected abstract String getMethodName();

	@Override
	protected boolean isDelegatingFactory() {
		return true;
	}
}
