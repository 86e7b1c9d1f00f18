/*
 * Processor factory whose every processor is a new GenericDigestSigner bound to this factory; the
 * signer later reads its ISigner from its own args.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class GenericDigestSignerFactory extends CommonProcessorFactory {

	/**
	 * The factory id is the fully qualified class name.
	 */
	public static final String ID = GenericDigestSignerFactory.class.getName();

	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		// args are not used
		return new GenericDigestSigner(this);
	}

}
