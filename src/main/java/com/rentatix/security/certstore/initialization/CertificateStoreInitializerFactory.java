/*
 * Supplies the processor framework with certificate store initializers, creating a new initializer
 * bound to this factory for each request.
 */
package com.rentatix.security.certstore.initialization;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class CertificateStoreInitializerFactory extends
		CommonProcessorFactory {
	public static final String ID = CertificateStoreInitializerFactory.class
			.getName();

	public CertificateStoreInitializerFactory() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.common.processor.IProcessorFactory#basicCreateProcessor
	 * (de.obvara.tools.functor.IArgs)
	 */
	@Override
	protected CommonProcessor basicCreateProcessor(IArgs arguments)
			throws ObjectCreationException {
		// The arguments are ignored, so every initializer created here is configured identically
		// and refers back to this factory.
		return new CertificateStoreInitializer(this);
	}
}
