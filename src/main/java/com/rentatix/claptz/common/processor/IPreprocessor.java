package com.rentatix.claptz.common.processor;

/**
 * Marker interface to define a preprocessor.
 * <p>
 * A reference to the base processor is available by the
 * {@link #ARG_BASEPROCESSOR} argument.
 */
public interface IPreprocessor extends IProcessor {

	/**
	 * preprocess() puts the base processor under this key in the args of every preprocessor it
	 * creates.
	 */
	final String ARG_BASEPROCESSOR = "baseProcessor";

}
