/*
 * Factory that ignores the creation arguments and builds a new EchoProcessor for each request,
 * passing itself in as the owning factory.
 */
package com.rentatix.claptz.common.processor.common;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;

public class EchoProcessorFactory extends CommonProcessorFactory {

	/**
	 * Written as a literal that equals this class's qualified name, the value the sibling
	 * factories get from getName().
	 */
	public final static String ID = "com.rentatix.claptz.common.processor.common.EchoProcessorFactory";

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		return new EchoProcessor(this);
	}
	
}
