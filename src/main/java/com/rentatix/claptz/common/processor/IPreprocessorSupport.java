package com.rentatix.claptz.common.processor;

/**
 * A processor with a list of preprocessors that are started before the main
 * processing.
 * <p>
 * {@see IPreprocessor}
 */
public interface IPreprocessorSupport<T> extends IProcessor<T> {
	/**
	 * Entries may be processors, or args whose ARG_PROCESSOR is a processor, a factory or a
	 * factory id. PreprocessorTools.getPreprocessorFactories also accepts a bare factory as an
	 * entry.
	 */
	public final static String ARG_PREPROCESSORS = "preprocessors";

	public final static String ARG_PROCESSOR = "processor";

	public final static String ARG_PROCESSORARGS = "processorArgs";
}
