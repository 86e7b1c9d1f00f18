package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.security.certificate.provider.CertificateProvider;
import de.obvara.security.certificate.provider.CertificateProviderTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A dynamic certificate validator factory.
 * <p>
 * This factory elaborates the actual validator by using information from a certificate. The certificate
 * is asked for its method named <code>Validator</code>, which is invoked with the factory arguments and
 * returns the processor serving as the certificate validator.
 * </p>
 */
public class CertificateValidatorFactory extends CommonProcessorFactory
		implements
			ICertificateValidatorFactory {

	public static final String ID = CertificateValidatorFactory.class
			.getName();

	public static final String METHOD_VALIDATOR = "Validator";

	/**
	 * The object model method "Validator" of certificates: a new processor of the default
	 * certificate validator, with the call's args.
	 */
	public static Object performValidator(IFunctorCall call) throws ObjectCreationException {
		return ValidationEnvironment.get().getDefaultCertificateValidatorFactory().createProcessor(
				call.getArgs());
	}

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		// build the effective validator
		try {
			// The certificate argument is resolved through the current CertificateProvider. Its
			// Validator method then builds the processor, so the certificate object decides which
			// validator is used.
			Object certificateObject = CertificateProviderTools.getCertificate(
					args, "certificate", CertificateProvider.get());
			// delegate factory creation to receiver.
			return (CommonProcessor) ObjectModelTools.invoke(certificateObject,
					METHOD_VALIDATOR, args);
		} catch (MethodException e) {
			// The invocation cause is unwrapped so that an ObjectCreationException thrown inside
			// the Validator method reaches callers unchanged. Any other cause is wrapped.
			Throwable t = e;
			if (e.getCause() != null) {
				t = e.getCause();
			}
			if (t instanceof ObjectCreationException) {
				throw (ObjectCreationException) t;
			}
			throw new ObjectCreationException(t);
		} catch(Exception e) {
			throw new ObjectCreationException("unexpected error", e); //$NON-NLS-1$
		}
	}

	public Class getService() {
		return Object.class;
	}

	@Override
	protected boolean isDelegatingFactory() {
		return true;
	}
}
