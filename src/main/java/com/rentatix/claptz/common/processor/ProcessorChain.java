/*
 * Runs a list of processors one after another as one processor. The list comes from the
 * "processors" argument; each entry is either a ready IProcessor or a bundle holding a processor,
 * a factory or a factory id under "processor", with the factory's arguments under "processorArgs".
 * processNext starts an entry only after the previous one fires an OkEvent, a CancelEvent from an
 * entry fails or cancels the whole chain, and the chain reports ok once the list is used up.
 */
package com.rentatix.claptz.common.processor;

import de.obvara.tools.event.CancelEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.OkEvent;
import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A composite for processor configs.
 * <p>
 * {@link ProcessorChain} is responsible for a slightly simplified view on
 * {@link IProcessor} execution to allow for easy composition of chained
 * execution.
 */
public class ProcessorChain extends CommonProcessor {

	public static final String ARG_PROCESSOR = "processor";

	public static final String ARG_PROCESSORARGS = "processorArgs";

	public static final String ARG_PROCESSORS = "processors";

	protected static IProcessor createProcessor(IArgs arg)
			throws ObjectCreationException {

		Object value = arg.get(ARG_PROCESSOR);
		if (value instanceof IProcessor) {
			return (IProcessor) value;
		}
		IProcessorFactory tester = null;
		if (value instanceof IProcessorFactory) {
			tester = (IProcessorFactory) value;
		} else if (value instanceof String) {
			// A String is taken as a factory id; a missing processorArgs entry gives the factory
			// an empty bundle.
			tester = ProcessorTools.lookupProcessorFactory((String) value);
		}
		if (tester == null) {
			throw new ObjectCreationException("illegal argument '"
					+ ARG_PROCESSOR + "'");
		}
		return tester.createProcessor(ArgTools.getArgs(arg, ARG_PROCESSORARGS,
				Args.create()));
	}

	protected static IProcessor createProcessor(Object value)
			throws ObjectCreationException {
		if (value instanceof IProcessor) {
			return (IProcessor) value;
		}
		if (value instanceof IArgs) {
			return createProcessor((IArgs) value);
		}
		throw new ObjectCreationException("illegal argumen");
	}

	/**
	 * Extract the processor list from an argument bundle
	 */
	public static List<IProcessor> getProcessors(IArgs args)
			throws ObjectCreationException {
		Object value = null;
		// The "processors" entry must be present and a List; entries are converted in order, and
		// the first one that cannot become a processor aborts with ObjectCreationException.
		List<?> processorArgsList = (List<?>) args.get(ARG_PROCESSORS);
		List<IProcessor> result = new ArrayList<IProcessor>();
		for (Object arg : processorArgsList) {
			result.add(createProcessor(arg));
		}
		return result;
	}

	/**
	 * Shared by successive processNext calls; basicRun replaces it on each run.
	 */
	private Iterator<IProcessor> processorIterator;

	public ProcessorChain(IProcessorFactory tester) {
		super(tester);
	}

	@Override
	protected void basicRun() throws Exception {
		processorIterator = getProcessors().iterator();
		processNext();
	}

	protected List<IProcessor> getProcessors() throws ObjectCreationException {
		return getProcessors(getArgs());
	}

	protected void processNext() throws Exception {
		if (processorIterator.hasNext()) {
			IProcessor processor = processorIterator.next();
			// Listeners are attached before start so a processor that finishes inside start still
			// advances the chain; a checked exception from the next step leaves the listener
			// wrapped in TunnelingException.
			processor.addNotificationListener(OkEvent.ID,
					new INotificationListener() {

						public void handleEvent(Event event) {
							try {
								processNext();
							} catch (Exception e) {
								throw new TunnelingException(e);
							}
						}
					});
			// adapt the cancel/fail status of the processor to this one.
			processor.addNotificationListener(CancelEvent.ID,
					new INotificationListener() {

						public void handleEvent(Event event) {
							IProcessor source = (IProcessor) event.getSource();
							if (source.isFailed()) {
								fail(source.getException());
							} else {
								cancel();
							}
						}
					});
			processor.start();
		} else {
			ok();
		}
	}
}
