/*
 * Creates DefaultSignatureContainerValidator instances for signature containers. Each validator is
 * given the document named by the "document" argument, or the current document, and a key purpose
 * read from the arguments that falls back to digital signature.
 */
package com.rentatix.security.app.validation.standard;

import com.rentatix.security.app.validation.CommonSignatureContainerValidator;
import com.rentatix.security.app.validation.CommonSignatureContainerValidatorFactory;

import de.obvara.document.common.DocumentTools;
import de.obvara.security.app.validation.EnumKeyPurpose;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

public class DefaultSignatureContainerValidatorFactory extends
		CommonSignatureContainerValidatorFactory {

	/**
	 * Hook that only constructs the validator, so an override can return a subclass while
	 * basicCreateProcessor still sets its document and key purpose.
	 */
	protected DefaultSignatureContainerValidator basicCreateDefaultProcessor(
			ISignatureContainer signatureContainer, IArgs args) {
		return new DefaultSignatureContainerValidator(this, signatureContainer);
	}

	@Override
	protected CommonSignatureContainerValidator basicCreateProcessor(
			ISignatureContainer signatureContainer, IArgs args)
			throws ObjectCreationException {
		DefaultSignatureContainerValidator validator = basicCreateDefaultProcessor(
				signatureContainer, args);
		// If looking up the document throws IOException, it is wrapped in ObjectCreationException
		// and no validator is returned.
		try {
			validator.setDocument(DocumentTools.getDocumentOrCurrent(args,
					"document"));
		} catch (IOException e) {
			throw new ObjectCreationException(e);
		}
		validator.setKeyPurpose(getKeyPurpose(args));
		return validator;
	}

	protected EnumKeyPurpose getKeyPurpose(IArgs args) {
		// Reads the item stored under "keyPurpose" using the EnumKeyPurpose metadata, with the id
		// of DIGITAL_SIGNATURE as the default; for example, args without that key give
		// DIGITAL_SIGNATURE.
		return (EnumKeyPurpose) ArgTools.getEnumItem(args, EnumKeyPurpose.META,
				DefaultSignatureContainerValidator.ARG_KEY_PURPOSE,
				EnumKeyPurpose.DIGITAL_SIGNATURE.getId());
	}

}
