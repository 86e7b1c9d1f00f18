/*
 * A processor whose basicRun always throws an unchecked RuntimeException with a fixed message, so
 * it never returns normally.
 */
package com.rentatix.claptz.common.processor.common;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

public class ExceptionCreator extends CommonProcessor {

	public ExceptionCreator(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() {
		throw new RuntimeException("forced exception");
	}

}
