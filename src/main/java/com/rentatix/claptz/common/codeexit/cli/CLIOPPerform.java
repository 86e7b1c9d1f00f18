/*
 * Implements the --perform option, which runs a code exit from the command line. initOption
 * creates the argument maps that the -pa, -ps, -pt and pop-argument options fill. processOption
 * then adds the event and CLI objects, creates a CodeExitRunner through ProcessorTools and starts
 * it. When the runner reports success, its result is pushed onto the CLI stack.
 */
package com.rentatix.claptz.common.codeexit.cli;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.codeexit.processor.CodeExitRunner;
import com.rentatix.claptz.common.codeexit.processor.CodeExitRunnerFactory;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.OkEvent;
import de.obvara.tools.event.wrapper.RequestEvent;
import de.obvara.tools.facade.FacadeTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.reflect.ObjectCreationException;

public class CLIOPPerform extends CommonCLIOptionMainProcessor {
	public static final Attribute ATTR_ARGS = new Attribute("args"); //$NON-NLS-1$

	/**
	 * Creates a request event from the CLI processor, targeted at a new dummy processor tied to
	 * it; processOption stops that target when it finishes.
	 */
	protected RequestEvent createEvent(final ICLIProcessor processor)
			throws CLIException {
		Args args = Args.create();
		args.put(CLIDummyProcessor.ARG_CLIPROCESSOR, processor);
		IProcessor dummyProcessor;
		try {
			dummyProcessor = CLIDummyProcessorFactory.ACTIVE
					.createProcessor(args);
		} catch (ObjectCreationException e) {
			throw new CLIException(e);
		}

		CodeExitRunner codeExitRunner = null;

		RequestEvent event = new RequestEvent(processor);
		event.setTarget(dummyProcessor);
		return event;
	}

	@Override
	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("perform", "perform", false,
				"perform script code");
	}

	@Override
	public void initOption(ICLIProcessor processor, ICLIOption option)
			throws CLIException {
		super.initOption(processor, option);

		// The same args instance is reachable both as "args" inside processorArgs and through
		// ATTR_ARGS, so options that write through ATTR_ARGS fill the runner's "args" entry.
		Args processorArgs = Args.create();
		Args args = Args.create();
		processorArgs.put("args", args);
		processor.setAttribute(ATTR_PROCESSORARGS, processorArgs);
		processor.setAttribute(ATTR_ARGS, args);
	}

	@Override
	public void processOption(final ICLIProcessor cliProcessor, ICLIOption option)
			throws CLIException {
		// Operands saved here are freed in the finally block, whether the runner succeeds, fails
		// or cannot be created.
		cliProcessor.saveOperands();
		RequestEvent event = null;
		try {
			event = createEvent(cliProcessor);
            Args processorArgs = (Args) cliProcessor
                    .getAttribute(ATTR_PROCESSORARGS);
            Args args = (Args) cliProcessor.getAttribute(ATTR_ARGS);
            // Each object is supplied both as a facade and as the raw Java object, the raw one
            // under the j-prefixed names.
            args.put("event", FacadeTools.createFacade(event));
            args.put("jevent", event);
            args.put("jEvent", event);
            args.put("cli", FacadeTools.createFacade(cliProcessor));
            args.put("jCli", cliProcessor);
            final CodeExitRunner runner = (CodeExitRunner) ProcessorTools
                    .createProcessor(CodeExitRunnerFactory.ID, processorArgs);
            if (runner != null) {
                // The listener is registered before start, so the result is pushed onto the CLI
                // stack only when the runner fires an OkEvent.
                runner.addNotificationListener(OkEvent.ID,
                        new INotificationListener() {
                            public void handleEvent(Event event) {
                                push(cliProcessor, runner.getResult());
                            }
                        });
                runner.start();
                // A failed run becomes a CLIException, which carries the runner's exception when
                // there is one.
                if (runner.isFailed()) {
                    if (runner.getException() != null) {
                        throw new CLIException(runner.getException());
                    }
                    throw new CLIException(
                            "Unexpected exception executing CodeExit");
                }
            }
		} catch (ObjectCreationException e) {
			throw new CLIException(e);
		} finally {
			// Stops the dummy processor created in createEvent; event is still null only if
			// createEvent threw.
			if (event != null) {
				if (event.getTarget()!=null) {
					((IProcessor) event.getTarget()).stop();
				}
			}
			cliProcessor.freeOperands();
		}
	}
}
