/*
 * Holds the base processor that a preprocessor works in front of. It stays null until
 * setBaseProcessor is called, which CommonPreprocessorFactory does right after creating the
 * instance.
 */
package com.rentatix.claptz.common.processor;

/**
 * An {@link IProcessor} that provides baseProcessor capabilities
 */
public abstract class CommonPreprocessor extends CommonProcessor implements IPreprocessor {

	private IProcessor baseProcessor;

	public CommonPreprocessor(IProcessorFactory factory) {
		super(factory);
	}

	/**
	 * @see com.rentatix.claptz.common.processor.IPreprocessor#getBaseProcessor()
	 */
	public IProcessor getBaseProcessor() {
		return baseProcessor;
	}

	/**
	 * @see com.rentatix.claptz.common.processor.IPreprocessor#setBaseProcessor(com.rentatix.claptz.common.processor.IProcessor)
	 */
	public void setBaseProcessor(IProcessor baseProcessor) {
		this.baseProcessor = baseProcessor;
	}

}
