package com.rentatix.security.method.pkcs7.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.CommonSignatureContainerValidatorFactory;
import com.rentatix.security.app.validation.EnumForceValidationLevel;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

public class PKCS7TimestampContainerValidatorFactory extends
		CommonSignatureContainerValidatorFactory {

	/**
	 * The object model method "Validator" of timestamp containers: a new validator for the
	 * container in the call's args.
	 */
	public static Object performValidator(IFunctorCall call) throws ObjectCreationException {
		return ProcessorTools.createProcessor(PKCS7TimestampContainerValidatorFactory.class.getName(),
				call.getArgs());
	}

	/**
	 * 
	 * @see com.rentatix.security.app.validation.CommonSignatureContainerValidatorFactory#basicCreateProcessor(de.obvara.security.signature.ISignatureContainer,
	 *      de.obvara.tools.functor.IArgs)
	 */
	protected CommonProcessor basicCreateProcessor(
			ISignatureContainer signatureContainer, IArgs args)
			throws ObjectCreationException {
		PKCS7TimestampContainerValidator validator = new PKCS7TimestampContainerValidator(
				this, signatureContainer);
		try {
			// An unreadable document aborts creation, wrapped so that callers only deal with
			// ObjectCreationException.
			validator.setDocument(getDocument(args));
		} catch (IOException e) {
			throw new ObjectCreationException(e);
		}
		validator.setEnforcementLevel(getEnforcementLevel(args));
		return validator;
	}

	/**
	 * Return the document configured in the args
	 * 
	 * @param args
	 * @return The document
	 * @throws IOException
	 */
	protected IDocument getDocument(IArgs args) throws IOException {
		// An overridable hook for where the document comes from.
		return CommonDocumentProcessor.getDocument(args);
	}

	/**
	 * Return the enforcement level configured in the args.
	 * 
	 * @param args
	 * @return The enforcement level
	 */
	protected EnumForceValidationLevel getEnforcementLevel(IArgs args) {
		// Read from the "forceValidation" arg as an item of EnumForceValidationLevel.META.
		return (EnumForceValidationLevel) ArgTools.getEnumItem(args,
				EnumForceValidationLevel.META,
				"forceValidation"); //$NON-NLS-1$
	}

}
