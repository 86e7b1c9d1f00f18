/*
 * Factory that ignores its creation arguments and returns a new NotImplementedProcessor for each
 * request.
 */
package com.rentatix.claptz.common.processor.common;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;

public class NotImplementedProcessorFactory extends CommonProcessorFactory {

	/**
	 * Taken from the class name, so the id follows a rename or package move.
	 */
	public final static String ID = NotImplementedProcessorFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		return new NotImplementedProcessor(this);
	}
	
}
