package com.rentatix.security.method.pkcs7.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.security.document.validation.CommonDocumentValidatorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class PKCS7DocumentValidatorFactory extends
		CommonDocumentValidatorFactory {

	/**
	 * Every document gets a PKCS7DocumentValidator, and the args are not used. The validator casts
	 * the document to PKCS7SignatureDocument.
	 */
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) throws ObjectCreationException {
		return new PKCS7DocumentValidator(this, document);
	}

}
