/*
 * A processor that keeps the inherited run behaviour and overrides only getResult, which always
 * returns null.
 */
package com.rentatix.claptz.common.processor.common;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

public class NullProcessor extends CommonProcessor {

	public NullProcessor(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	public Object getResult() {
		return null;
	}

}
