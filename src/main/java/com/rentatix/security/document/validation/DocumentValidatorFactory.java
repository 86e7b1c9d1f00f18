/*
 * Builds a validator by invoking the document's own "Validator" method with the creation arguments
 * and casting the result to CommonProcessor, so the document decides which validator it gets.
 */
package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.MethodInvocationException;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Arbitrary IDocument based signature validator factory.<br>
 * The validator is created by invoking the document's "Validator" method.
 * 
 */
public class DocumentValidatorFactory extends
		CommonDocumentProcessorFactory {

	public static final String ID = DocumentValidatorFactory.class.getName();

	public static final String METHOD_VALIDATOR = "Validator";

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(
			IDocument document, IArgs arguments)
			throws ObjectCreationException {
		try {
			return (CommonProcessor) document.invoke(METHOD_VALIDATOR, arguments);
		} catch (MethodInvocationException e) {
			// A cause that is already an ObjectCreationException is rethrown unchanged; any other
			// cause, or the invocation exception itself when it has none, is wrapped.
			Throwable ee = e.getCause() == null ? e : e.getCause();
			if (ee instanceof ObjectCreationException) {
				throw (ObjectCreationException) ee;
			} else {
				throw new ObjectCreationException(ee);
			}
		} catch (Exception ee) {
			// Any other exception, including a failed CommonProcessor cast, is also reported as an
			// ObjectCreationException.
			throw new ObjectCreationException("unexpected exception", ee);
		}
	}

	/**
	 * Object rather than IDocumentValidator, so the product is typed only by the CommonProcessor
	 * cast above.
	 */
	@Override
	public Class getService() {
		return Object.class;
	}

	@Override
	protected boolean isDelegatingFactory() {
		return true;
	}

}
