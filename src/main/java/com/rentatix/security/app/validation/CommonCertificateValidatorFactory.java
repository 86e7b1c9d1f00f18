/*
 * Builds a certificate validator through the subclass hook basicCreateValidator, then configures
 * it from the factory args: the certificate, additional certificates, reference date, validity
 * model, key purpose and extended validation data. If the hook returns null, null is returned and
 * no arg is read.
 */
package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.security.app.validation.EnumValidityModel;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IExtendedValidationData;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Factory base for implementing certificate validation factories.
 * <p>
 * The factory is implemented as {@link CommonProcessorFactory} based creator. It configures the validator
 * created by the specializing class from the factory arguments.
 * </p>
 */
public abstract class CommonCertificateValidatorFactory extends
		CommonProcessorFactory implements ICertificateValidatorFactory {

	protected CommonCertificateValidatorFactory() {
		super();
	}

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		CommonCertificateValidator validator = basicCreateValidator(args);
		if (validator == null) {
			return null;
		}
		validator.setCertificate((IX509Certificate) args.get("certificate")); //$NON-NLS-1$

		List additionalCertificatesList = (List) args
				.get("additionalCertificates"); //$NON-NLS-1$
		// A missing list becomes an empty list, so validators always receive a non-null additional
		// certificate list.
		if (additionalCertificatesList == null) {
			additionalCertificatesList = new ArrayList();
		}
		validator.setAdditionalCertificates(additionalCertificatesList);

		validator.setReferenceDate((Date) args.get("referenceDate")); //$NON-NLS-1$

		// The validity model is only set when the arg is present; otherwise the validator's field
		// stays null.
		if (args.get("validityModel") != null) { //$NON-NLS-1$
			validator.setValidityModel((EnumValidityModel) (Object) ArgTools.getEnumItem(args,
					EnumValidityModel.META, "validityModel")); //$NON-NLS-1$
		}

		// When "keyPurpose" is absent, the id of EnumKeyPurpose's default item is used, so a key
		// purpose is always set.
		EnumKeyPurpose keyPurpose = (EnumKeyPurpose) ArgTools.getEnumItem(args, EnumKeyPurpose.META, "keyPurpose",  //$NON-NLS-1$
				EnumKeyPurpose.META.getDefault().getId());
		validator.setKeyPurpose(keyPurpose);

		validator.setExtendedValidationData((IExtendedValidationData) args
				.get("extendedValidationData")); //$NON-NLS-1$
		return validator;
	}

	/**
	 * Subclasses create the concrete validator; a null result makes basicCreateProcessor return
	 * null.
	 */
	protected abstract CommonCertificateValidator basicCreateValidator(
			IArgs args) throws ObjectCreationException;

	public Class getService() {
		return ICertificateValidator.class;
	}
}
