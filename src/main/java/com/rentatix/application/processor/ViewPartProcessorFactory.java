/*
 * Wraps the subclass-built ViewPartProcessor as the CommonProcessor the base factory expects, then
 * gives it the label prefix from the creation arguments under ARG_LABELPREFIX, or null when
 * absent.
 */
package com.rentatix.application.processor;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

/**
 * Base class for factories creating {@link ViewPartProcessor} instances.
 * 
 */
public abstract class ViewPartProcessorFactory extends
		CommonProcessorFactory {

	/**
	 * Final, so subclasses plug in only through basicCreateViewPartProcessor.
	 */
	@Override
	final protected CommonProcessor basicCreateProcessor(IArgs args) {
		ViewPartProcessor processor = basicCreateViewPartProcessor(args);
		// A null from the subclass passes through, with no prefix to set.
		if (processor == null) {
			return null;
		}
		processor.setLabelPrefix(ArgTools.getString(args,
				ViewPartProcessor.ARG_LABELPREFIX, null));
		return processor;
	}

	abstract protected ViewPartProcessor basicCreateViewPartProcessor(IArgs args);
}
