package com.rentatix.security.method.tasp.validation;

import com.rentatix.security.app.validation.CommonSignatureContainerValidator;
import com.rentatix.security.app.validation.CommonSignatureContainerValidatorFactory;

import de.obvara.document.common.DocumentTools;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

public class ArchiveValidationDataContainerValidatorFactory extends
		CommonSignatureContainerValidatorFactory {

	/**
	 * With null as default, an absent argument leaves the locators unset, so the validator
	 * collects them itself.
	 */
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
			// Uses the "document" argument or the current document; an IOException while loading
			// turns into ObjectCreationException.
			validator.setDocument(DocumentTools.getDocumentOrCurrent(args,
					"document"));
		} catch (IOException e) {
			throw new ObjectCreationException(e);
		}
		return validator;
	}

}
