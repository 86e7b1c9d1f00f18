/*
 * Builds DefaultSignatureContainerValidator instances for a signature container and configures
 * them from the call's args. basicCreateProcessor constructs the validator through the overridable
 * basicCreateDefaultProcessor hook and attaches the document. It then calls each setter with the
 * value read by the matching getter, so a subclass can change how any single setting is read or
 * defaulted.
 */
package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.isismtt.EnumISISMTTProfile;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;
import java.util.Date;

public class DefaultSignatureContainerValidatorFactory extends
		CommonSignatureContainerValidatorFactory {

	/**
	 * The object model method "Validator" of signature containers: a new validator for the
	 * container in the call's args.
	 */
	public static Object performValidator(IFunctorCall call) throws ObjectCreationException {
		// Creation is delegated to ProcessorTools under this class's name, together with the
		// call's args.
		return ProcessorTools.createProcessor(DefaultSignatureContainerValidatorFactory.class.getName(),
				call.getArgs());
	}

	protected DefaultSignatureContainerValidator basicCreateDefaultProcessor(
			ISignatureContainer subject, IArgs context) {
		// Subclasses can override this to return a subclass of the validator; the context is not
		// used here.
		return new DefaultSignatureContainerValidator(this, subject);
	}

	@Override
	protected CommonProcessor basicCreateProcessor(ISignatureContainer subject,
			IArgs context) throws ObjectCreationException {
		DefaultSignatureContainerValidator processor = basicCreateDefaultProcessor(
				subject, context);
		try {
			processor.setDocument(getDocument(context));
		} catch (IOException e) {
			// An unreadable document aborts creation as an ObjectCreationException.
			throw new ObjectCreationException(e);
		}
		processor.setEnforcementLevel(getEnforcementLevel(context));
		processor.setProfile(getProfile(context));
		processor.setQualificationSeverity(getQualificationSeverity(context));
		processor.setValidateCertificate(isValidateCertificate(context));
		processor.setReferenceDate(getReferenceDate(context));
		processor.setKeyPurpose(getKeyPurpose(context));
		processor.setCheckQualification(isCheckQualification(context));
		return processor;
	}

	protected IDocument getDocument(IArgs context) throws IOException {
		return CommonDocumentProcessor.getDocument(context);
	}

	protected EnumForceValidationLevel getEnforcementLevel(IArgs args) {
		Object result = ArgTools.getEnumItem(args,
				EnumForceValidationLevel.META, "forceValidation");
		return (EnumForceValidationLevel) result;
	}

	protected EnumKeyPurpose getKeyPurpose(IArgs args) {
		Object result = ArgTools.getEnumItem(args,
				EnumKeyPurpose.META, "keyPurpose", EnumKeyPurpose.DIGITAL_SIGNATURE.getId());
		return (EnumKeyPurpose) result;
	}

	protected EnumISISMTTProfile getProfile(IArgs context) {
		return (EnumISISMTTProfile) EnumISISMTTProfile.get(context);
	}

	protected EnumQualificationSeverity getQualificationSeverity(IArgs context) {
		return (EnumQualificationSeverity) EnumQualificationSeverity
				.get(context);
	}

	protected Date getReferenceDate(IArgs args) {
		// There is no default, so an absent entry gives a null date and the validator falls back
		// to each entry's primary date.
		return (Date) args.get(DefaultSignatureContainerValidator.ARG_REFERENCE_DATE);
	}

	protected boolean isCheckQualification(IArgs context) {
		// Falls back to the global ValidationEnvironment setting when the args do not give a
		// value.
		return ArgTools.getBool(context,
				"checkQualification",
				ValidationEnvironment.get().isCheckQualification());
	}

	protected boolean isValidateCertificate(IArgs args) {
		// Certificate validation is on unless the args explicitly turn it off.
		return ArgTools.getBool(args, DefaultSignatureContainerValidator.ARG_VALIDATE_CERTIFICATE, true);
	}

}
