package com.rentatix.application.processor;

import com.rentatix.claptz.common.processor.IProcessorFactory;

/**
 * The base class for document independent contents in the application window.
 * 
 * Derivates will be initialized with a {@link IProcessorFactory}.
 * 
 */
public abstract class IndependentViewer extends ViewPartProcessor {

	/**
	 * The factory is passed to ViewPartProcessor unchanged; nothing else is set up here.
	 */
	public IndependentViewer(IProcessorFactory delegate) {
		super(delegate);
	}

}
