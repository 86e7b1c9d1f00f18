/*
 * Factory that ignores its creation arguments and returns a new ExceptionCreator for each request.
 */
package com.rentatix.claptz.common.processor.common;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;

public class ExceptionCreatorFactory extends CommonProcessorFactory {

	/**
	 * Taken from the class name, so the id follows a rename or package move.
	 */
	public final static String ID = ExceptionCreatorFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		return new ExceptionCreator(this);
	}
	
}
