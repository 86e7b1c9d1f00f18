/*
 * Creates preprocessors in two steps: the subclass builds the instance, then the base processor
 * passed as the "baseProcessor" argument is attached to it.
 */
package com.rentatix.claptz.common.processor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Abstract implementation of an {@link IPreprocessorFactory}.
 */
public abstract class CommonPreprocessorFactory extends CommonProcessorFactory implements
		IPreprocessorFactory {

	/**
	 * Create the preprocessor instance.
	 */
	protected abstract CommonPreprocessor basicCreatePreprocessor(IArgs args)
			throws ObjectCreationException;

	/**
	 * @see com.rentatix.claptz.common.processor.CommonProcessorFactory#basicCreateProcessor(de.obvara.tools.functor.IArgs)
	 */
	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) throws ObjectCreationException {
		CommonPreprocessor preprocessor = basicCreatePreprocessor(args);
		// The subclass must not return null, and an argument value that is not an IProcessor fails
		// this cast with ClassCastException.
		preprocessor.setBaseProcessor((IProcessor) args.get("baseProcessor"));
		return preprocessor;
	}

}
