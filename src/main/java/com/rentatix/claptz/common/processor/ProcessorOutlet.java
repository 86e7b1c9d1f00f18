package com.rentatix.claptz.common.processor;

/**
 * A static outlet to the globally installed {@link IProcessorOutlet}
 * instance.
 */
public class ProcessorOutlet {

	/**
	 * get returns null until set has been called, which ProcessorFactoryInstaller does.
	 */
	private static IProcessorOutlet ACTIVE;

	public static final IProcessorOutlet get() {
		return ACTIVE;
	}

	public static final void set(IProcessorOutlet target) {
		ACTIVE = target;
	}
}
