/*
 * A processor whose result is whatever getArgs() returns, so a caller gets back the arguments it
 * supplied.
 */
package com.rentatix.claptz.common.processor.common;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

public class EchoProcessor extends CommonProcessor {

	public EchoProcessor(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() {
		ok();
	}

	@Override
	public Object getResult() {
		return getArgs();
	}

}
