package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class GenericDocumentValidatorFactory extends
		CommonDocumentValidatorFactory {

	public static final String ID = GenericDocumentValidatorFactory.class
			.getName();

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(
			IDocument document, IArgs arguments)
			throws ObjectCreationException {
		// Each call creates a new validator bound to this factory and the document. The arguments
		// are not passed on here.
		return new GenericDocumentValidator(this, document);
	}

}
