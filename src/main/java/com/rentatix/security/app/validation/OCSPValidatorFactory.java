/*
 * Certificate validator factory that delegates to whichever OCSP validator factory the processor
 * registry lists first. It passes the same arguments through unchanged.
 */
package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class OCSPValidatorFactory extends CommonProcessorFactory
        implements ICertificateValidatorFactory {

    public static final String ID = OCSPValidatorFactory.class.getName();

    public OCSPValidatorFactory() {
        super();
    }

    @Override
    protected CommonProcessor basicCreateProcessor(IArgs args)
            throws ObjectCreationException {
        IProcessorFactory[] factories = ProcessorTools.lookupProcessorFactories(
                IOCSPValidator.class);
        // If no IOCSPValidator factory is registered, creation fails with ObjectCreationException.
        if (factories == null || factories.length == 0)
            throw new ObjectCreationException("No OCSP validators registered.");

        IProcessorFactory validatorFactory = factories[0];
        // The delegate's result is cast to CommonProcessor. A null result is returned as null,
        // unlike GenericCertificateValidatorFactory, which throws in that case.
        return (CommonProcessor) validatorFactory.createProcessor(args);
    }

	@Override
	public Class getService() {
		// Returns Object.class as the service type, as GenericCertificateValidatorFactory does.
		return Object.class;
	}

	protected boolean isDelegatingFactory() {
		return true;
	}
}
