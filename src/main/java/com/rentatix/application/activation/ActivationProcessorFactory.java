/*
 * Abstract common parent of the activation processor factories; ID holds its class name.
 */
package com.rentatix.application.activation;

import com.rentatix.claptz.common.processor.CommonProcessorFactory;

public abstract class ActivationProcessorFactory extends
		CommonProcessorFactory {
	public static final String ID = ActivationProcessorFactory.class.getName();

}
