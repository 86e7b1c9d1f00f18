/*
 * Validates a PKCS#7 timestamp container by reading the whole signed data behind the container's
 * locator into memory. The container's timestamp then validates itself over those bytes through
 * the object-model "validate" method, and the resulting state is set on a VSTimestampContainer. A
 * read failure invalidates the container with an I/O message instead of throwing, and a failed or
 * empty validate call is turned into a fallback state, so a result object is always returned.
 */
package com.rentatix.security.method.pkcs7.validation;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.app.validation.CommonSignatureContainerValidator;

import de.obvara.security.method.pkcs7.verification.PKCS7TimestampContainer;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.standard.validation.CommonValidationMessages;
import de.obvara.security.standard.validation.VSTimestamp;
import de.obvara.security.standard.validation.VSTimestampContainer;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;

public class PKCS7TimestampContainerValidator extends
		CommonSignatureContainerValidator {

	static private final MessageBundle Msg = com.rentatix.security.app.validation.PACKAGE.Messages;

	public PKCS7TimestampContainerValidator(
			IProcessorFactory processorFactory, ISignatureContainer signatureContainer) {
		super(processorFactory, signatureContainer);
	}

	/**
	 * 
	 * @see com.rentatix.security.app.validation.CommonSignatureContainerValidator#basicValidate()
	 */
	protected IVSSignatureContainer basicValidate() {
		VSTimestampContainer result = new VSTimestampContainer(
				getSignatureContainer());
		final ITimestamp timestamp = getSignatureContainer().getTimestamp();
		final ILocator dataLocator = getSignatureContainer()
				.getSignedDataLocator();
		try {
			// All signed bytes are read before validation starts, so an I/O error here leaves the
			// timestamp state unset and only invalidates the result.
			final byte[] dataBytes = StreamTools.toByteArray(dataLocator
					.getInputStream());
			final IVSTimestamp timestampState = validateTimestamp(timestamp,
					dataBytes);
			result.setTimestampState(timestampState);
		} catch (IOException e) {
			result.invalidate(CommonValidationMessages.ERROR_IO(e));
		}
		return result;
	}

	/**
	 * 
	 * @see com.rentatix.security.app.validation.CommonSignatureContainerValidator#getSignatureContainer()
	 */
	public PKCS7TimestampContainer getSignatureContainer() {
		// The cast assumes the container given to the constructor is a PKCS7TimestampContainer;
		// any other type fails here with a ClassCastException.
		return (PKCS7TimestampContainer) super.getSignatureContainer();
	}

	/**
	 * Validate one timestamp token
	 * 
	 * @param timestamp
	 * @param data
	 * @return The validation state
	 */
	protected IVSTimestamp validateTimestamp(ITimestamp timestamp, byte[] data) {
		IVSTimestamp result = null;
		try {
			// A copy keeps the "timestampedData" entry out of this validator's own args.
			final IArgs args = getArgs().copy();
			args.put("timestampedData", data); //$NON-NLS-1$
			result = (IVSTimestamp) ObjectModelTools.invoke(timestamp,
					"validate", args); //$NON-NLS-1$
		} catch (MethodException e) {
			// A failed method call becomes a state built with the value 2 and an error message
			// carrying the exception text.
			VSTimestamp failed = new VSTimestamp(timestamp, 2);
			failed.addMessage(ValidationMessage.createError(e
					.getLocalizedMessage()));
			result = failed;
		}
		// A null return from the invoked method is replaced by a state built with -1, so callers
		// never receive null.
		if (result == null) {
			result = new VSTimestamp(timestamp, -1);
		}
		return result;
	}
}
