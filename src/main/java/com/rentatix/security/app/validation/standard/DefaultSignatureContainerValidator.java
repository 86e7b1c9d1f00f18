/*
 * Validates one signature container by building a validation context from the processor's
 * arguments. It then hands the container to that context's signature container validator, with the
 * configured key purpose and the reference date as the date to test.
 */
package com.rentatix.security.app.validation.standard;

import com.rentatix.security.app.validation.CommonSignatureContainerValidator;

import de.obvara.security.app.validation.EnumKeyPurpose;
import de.obvara.security.app.validation.IValidationContext;
import de.obvara.security.app.validation.ValidationContextFactory;
import de.obvara.security.app.validation.ValidationParameters;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.message.MessageBundle;

/**
 * The default validator for signatures.
 */
public class DefaultSignatureContainerValidator extends
		CommonSignatureContainerValidator {

	private static final MessageBundle Msg = com.rentatix.security.app.validation.PACKAGE.Messages;

	/**
	 * Argument name under which the factory reads the key purpose.
	 */
	public static final String ARG_KEY_PURPOSE = "keyPurpose";

	/**
	 * Set by the factory before validation; if it is never set, null is passed on as the key
	 * purpose.
	 */
	private EnumKeyPurpose keyPurpose;

	public DefaultSignatureContainerValidator(IFactory factory,
			ISignatureContainer signatureContainer) {
		super(factory, signatureContainer);
	}

	public EnumKeyPurpose getKeyPurpose() {
		return keyPurpose;
	}

	@Override
	protected IVSSignatureContainer validate() {
		// A new context is built from the current arguments on every call rather than kept between
		// runs.
		IValidationContext validationContext = ValidationContextFactory.get()
				.createValidationContext(getArgs());
		ValidationParameters parameter = new ValidationParameters();
		parameter.setKeyPurpose(getKeyPurpose());
		parameter.setDateToTest(getReferenceDate());
		// The container is validated with a null second argument and the assembled parameters, and
		// the result is returned unchanged.
		return validationContext.getSignatureContainerValidator().validate(
				getSignatureContainer(), null, parameter);
	}

	public void setKeyPurpose(EnumKeyPurpose keyPurpose) {
		this.keyPurpose = keyPurpose;
	}

}
