/*
 * Builds OCSP validators for the processor framework: basicCreateProcessor copies the certificate,
 * the reference date and the response-verification flag from the argument map into a new
 * StandardOCSPValidator, and getService names IOCSPValidator as the service these processors
 * provide.
 */
package com.rentatix.security.app.validation.standard;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import com.rentatix.security.app.validation.IOCSPValidator;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.Date;

public class StandardOCSPValidatorFactory extends CommonProcessorFactory {

	final public static String ID = StandardOCSPValidatorFactory.class.getName();

	@SuppressWarnings("unused")
	private static final MessageBundle Msg = PACKAGE.Messages;

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		StandardOCSPValidator validator = new StandardOCSPValidator(this);
		validator.setCertificate((IX509Certificate) args.get("certificate")); //$NON-NLS-1$
		Date referenceDate = (Date) args.get("referenceDate"); //$NON-NLS-1$
		// An absent referenceDate falls back to the moment the processor is created, so the
		// validator checks against the current time.
		if (referenceDate == null) {
			referenceDate = new Date();
		}
		validator.setReferenceDate(referenceDate);
		// verifyResponse defaults to true when the args do not set it.
		validator.setVerifyResponse(ArgTools.getBool(args, "verifyResponse", true)); //$NON-NLS-1$
		return validator;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Class getService() {
		return IOCSPValidator.class;
	}

}
