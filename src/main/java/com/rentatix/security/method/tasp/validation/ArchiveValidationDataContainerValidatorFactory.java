/*
 * Creates validators for archive validation data containers. performValidator is a static hook
 * that looks this factory up in the processor registry by class name and passes on the call's
 * args. basicCreateProcessor builds the validator through basicCreateDefaultProcessor, then
 * attaches the document resolved from the same args. Data-object locators are taken from the args
 * when present. Otherwise the validator collects them itself on first use.
 */
package com.rentatix.security.method.tasp.validation;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.CommonSignatureContainerValidator;
import com.rentatix.security.app.validation.CommonSignatureContainerValidatorFactory;

import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

public class ArchiveValidationDataContainerValidatorFactory extends
		CommonSignatureContainerValidatorFactory {

	/**
	 * The object model method "Validator" of archive validation data containers: a new validator
	 * for the container in the call's args.
	 */
	public static Object performValidator(IFunctorCall call) throws ObjectCreationException {
		return ProcessorTools.createProcessor(ArchiveValidationDataContainerValidatorFactory.class.getName(),
				call.getArgs());
	}

	protected ArchiveValidationDataContainerValidator basicCreateDefaultProcessor(
			ISignatureContainer signatureContainer, IArgs args) {
		ArchiveValidationDataContainerValidator validator = new ArchiveValidationDataContainerValidator(
				this, signatureContainer);
		//
		validator
				.setDataObjectLocators(ArgTools.getList(args,
						ArchiveValidationDataContainerValidator.ARG_DATAOBJECTLOCATORS,
						null));
		return validator;
	}

	@Override
	protected CommonSignatureContainerValidator basicCreateProcessor(
			ISignatureContainer signatureContainer, IArgs args)
			throws ObjectCreationException {
		ArchiveValidationDataContainerValidator validator = basicCreateDefaultProcessor(
				signatureContainer, args);
		//
		try {
			// The document must be attached before validation because default locator collection
			// reads it; an IOException while resolving it from the args becomes an
			// ObjectCreationException.
			validator.setDocument(CommonDocumentProcessor.getDocument(args));
		} catch (IOException e) {
			throw new ObjectCreationException(e);
		}
		return validator;
	}

}
