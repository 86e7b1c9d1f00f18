/*
 * Builds CLIDummyProcessor instances, taking the CLI processor from the ARG_CLIPROCESSOR entry of
 * the creation arguments.
 */
package com.rentatix.claptz.common.codeexit.cli;

import com.rentatix.claptz.common.cli.processor.CLIProcessor;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;

public class CLIDummyProcessorFactory extends CommonProcessorFactory {
	/**
	 * Shared instance, started by its constructor, from which CLIOPPerform creates a dummy
	 * processor for each --perform it processes.
	 */
	public static final CLIDummyProcessorFactory ACTIVE = new CLIDummyProcessorFactory();

	public CLIDummyProcessorFactory() {
		super();
		start();
	}

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		CLIProcessor cliProcessor = (CLIProcessor) args.get(CLIDummyProcessor.ARG_CLIPROCESSOR); 
		CLIDummyProcessor processor = new CLIDummyProcessor(this);
		processor.setCliProcessor(cliProcessor);
		return processor;
	}

}
