/*
 * Supplies the online activation processor: each basicCreateProcessor call builds a new
 * ActivationOnlineProcessor bound to this factory and ignores the passed args.
 */
package com.rentatix.application.activation;

import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;

public class ActivationOnlineProcessorFactory extends
		ActivationProcessorFactory {
	public static final String ID = ActivationOnlineProcessorFactory.class
			.getName();

	protected CommonProcessor basicCreateProcessor(IArgs args) {
		ActivationOnlineProcessor processor = new ActivationOnlineProcessor(
				this);
		return processor;
	}

}
