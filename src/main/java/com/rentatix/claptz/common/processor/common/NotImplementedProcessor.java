/*
 * A processor whose run calls NotImplementedFunctor.reportNotImplemented() and then ok(), and
 * whose result is always null, whatever the arguments.
 */
package com.rentatix.claptz.common.processor.common;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.functor.common.NotImplementedFunctor;

public class NotImplementedProcessor extends CommonProcessor {

	public NotImplementedProcessor(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() {
		// Runs first, so ok() is reached only if the report returns normally.
		NotImplementedFunctor.reportNotImplemented();
		ok();
	}

	@Override
	public Object getResult() {
		return null;
	}

}
