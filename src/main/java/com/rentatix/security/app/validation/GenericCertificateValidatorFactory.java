/*
 * Creates certificate validators by delegation. It looks up the processor factories registered for
 * ICertificateValidator, takes the first one, and casts what that factory creates to
 * CommonCertificateValidator.
 */
package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class GenericCertificateValidatorFactory
		extends CommonCertificateValidatorFactory {

	public static final String ID = GenericCertificateValidatorFactory.class
			.getName();

	public GenericCertificateValidatorFactory() {
		super();
	}

	@Override
	protected CommonCertificateValidator basicCreateValidator(IArgs args)
			throws ObjectCreationException {

		ICertificateValidatorFactory factory = getPreferredMethodFactory();
		// When no factory is registered, creation ends with an ObjectCreationException rather than
		// returning null.
		if (factory == null) {
			throw new ObjectCreationException(
					"no corresponding certificate validator available");
		}
		ICertificateValidator p = (ICertificateValidator) factory
				.createProcessor(args);
		if (p == null) {
			throw new ObjectCreationException(
					"failed creating IProcessor with provided arguments");
		}
		// The created processor must extend CommonCertificateValidator; otherwise this cast throws
		// ClassCastException.
		return (CommonCertificateValidator) p;
	}

	protected ICertificateValidatorFactory getPreferredMethodFactory() {
		IProcessorFactory[] factories = ProcessorTools.lookupProcessorFactories(
				ICertificateValidator.class);
		if (factories == null || factories.length == 0) {
			return null;
		}
		// Only the first element is used, so which factory is chosen depends on the order the
		// lookup returns.
		return (ICertificateValidatorFactory) factories[0];
	}

	@Override
	public Class getService() {
		return Object.class;
	}

	protected boolean isDelegatingFactory() {
		return true;
	}

}
