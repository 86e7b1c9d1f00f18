/*
 * Factory for GenericDocumentValidator. Its static performValidator serves as the documents'
 * "Validator" method: it puts the call's receiver into the args as "document" and creates a
 * processor by this class's name.
 */
package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

public class GenericDocumentValidatorFactory extends
		CommonDocumentValidatorFactory {

	/**
	 * The object model method "Validator" of the documents: a new validator for the receiver,
	 * with the call's args.
	 */
	public static Object performValidator(IFunctorCall call) throws ObjectCreationException {
		IArgs args = call.getArgs().copy();
		// The receiver is put into the copy returned by copy(), not into the call's own args
		// object.
		args.put("document", call.getReceiver()); //$NON-NLS-1$
		return ProcessorTools.createProcessor(GenericDocumentValidatorFactory.class.getName(), args);
	}

	public static final String ID = GenericDocumentValidatorFactory.class
			.getName();

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(
			IDocument document, IArgs arguments)
			throws ObjectCreationException {
		// `arguments` is not handed to the constructor; only this factory and the document are.
		return new GenericDocumentValidator(this, document);
	}

}
