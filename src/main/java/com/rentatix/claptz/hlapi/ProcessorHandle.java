/*
 * A common handle typed as a processor handle; it adds no state.
 */
package com.rentatix.claptz.hlapi;

public class ProcessorHandle extends CommonHandle implements IProcessorHandle {

	public ProcessorHandle(Object impl) {
		super(impl);
	}
}
