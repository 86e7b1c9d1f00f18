package com.rentatix.claptz.common.processor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * {@link IProcessorFactory} responsible for the composition of
 * {@link IProcessor} instances from simpler bricks
 * 
 * @see ProcessorChain
 * 
 */
public class ProcessorChainFactory extends CommonProcessorFactory {

	/**
	 * The id is the fully qualified class name.
	 */
	public static final String ID = ProcessorChainFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs initArgs)
			throws ObjectCreationException {
		return new ProcessorChain(this);
	}
}
