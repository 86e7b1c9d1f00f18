package com.rentatix.claptz.common.wizard;

import com.rentatix.claptz.common.processor.IProcessor;

/**
 * A wizard that handles a specific processor.
 * 
 */
public interface IProcessorWizard {

	/**
	 * The processor handled by this wizard.
	 */
	public IProcessor getProcessor();

}
