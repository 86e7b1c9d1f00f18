/*
 * Builds PKCS#7 document validators. performValidator copies the call's args, adds the call's
 * receiver as "document" and asks ProcessorTools to create a processor by this factory's class
 * name. The factory hook then returns a validator for that document.
 */
package com.rentatix.security.method.pkcs7.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.document.validation.CommonDocumentValidatorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

public class PKCS7DocumentValidatorFactory extends
		CommonDocumentValidatorFactory {

	/**
	 * The object model method "Validator" of the documents: a new validator for the receiver,
	 * with the call's args.
	 */
	public static Object performValidator(IFunctorCall call) throws ObjectCreationException {
		// Working on a copy leaves the caller's args without the added "document" entry.
		IArgs args = call.getArgs().copy();
		args.put("document", call.getReceiver()); //$NON-NLS-1$
		return ProcessorTools.createProcessor(PKCS7DocumentValidatorFactory.class.getName(), args);
	}

	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) throws ObjectCreationException {
		return new PKCS7DocumentValidator(this, document);
	}

}
