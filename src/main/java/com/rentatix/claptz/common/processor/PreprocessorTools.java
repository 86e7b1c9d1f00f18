/*
 * Builds and runs the preprocessors of a processor from its args: preprocess puts the base
 * processor under ARG_BASEPROCESSOR in a new Args, getPreprocessors reads the ARG_PREPROCESSORS
 * list and turns each entry into an IProcessor, and each is then run through
 * ProcessorTools.process. An entry may be an IProcessor itself, or an IArgs whose ARG_PROCESSOR
 * value is an IProcessor, an IProcessorFactory or a factory id looked up through ProcessorTools. A
 * parallel path resolves the same entries to factories, which isPreprocessorSelected uses to test
 * whether a given factory is among them.
 */
package com.rentatix.claptz.common.processor;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Utitlity methods for preprocessor handling.
 * 
 */
public class PreprocessorTools {
	/**
	 * A ready IProcessor is returned as is, ignoring ARG_PROCESSORARGS and the base args; a
	 * factory or an id string leads to a new processor; any other value, or a lookup that yields
	 * null, raises ObjectCreationException.
	 */
	protected static IProcessor createProcessor(IArgs theProcessorArgs,
			IArgs theBaseArgs) throws ObjectCreationException {
		Object p = theProcessorArgs.get(IPreprocessorSupport.ARG_PROCESSOR);
		// could be an IProcessor directly
		if (p instanceof IProcessor) {
			return (IProcessor) p;
		}
		IProcessorFactory factory = null;
		if (p instanceof IProcessorFactory) {
			factory = ((IProcessorFactory) p);
		} else if (p instanceof String) {
			factory = ProcessorTools.lookupProcessorFactory(((String) p));
		}
		if (factory != null) {
			IArgs effectiveArgs;
			effectiveArgs = ArgTools.getArgs(theProcessorArgs,
					IPreprocessorSupport.ARG_PROCESSORARGS, Args
							.create());
			// putAll then writes into the result of copy instead of into the args value stored
			// under ARG_PROCESSORARGS; the base args are merged on top so the new processor sees
			// the base processor.
			effectiveArgs = effectiveArgs.copy();
			ArgTools.putAll(effectiveArgs, theBaseArgs);
			return factory.createProcessor(effectiveArgs);
		}
		throw new ObjectCreationException("illegal argument 'processor'");
	}

	/**
	 * Dispatch on one list entry: an IProcessor is used directly, an IArgs is resolved through its
	 * ARG_PROCESSOR key, anything else is rejected.
	 */
	protected static IProcessor createProcessor(Object theProcessor,
			IArgs theBaseArgs) throws ObjectCreationException {
		if (theProcessor instanceof IProcessor) {
			return (IProcessor) theProcessor;
		}
		if (theProcessor instanceof IArgs) {
			IArgs args = (IArgs) theProcessor;
			return createProcessor(args, theBaseArgs);
		}
		throw new ObjectCreationException("illegal argument");
	}

	protected static IProcessorFactory createProcessorFactory(
			IArgs theProcessorArgs) throws ObjectCreationException {
		Object p = theProcessorArgs.get(IPreprocessorSupport.ARG_PROCESSOR);
		// could be an IProcessor directly
		if (p instanceof IProcessor) {
			// Unlike createProcessor, a ready processor is reduced to the factory that made it, so
			// selection checks compare factories.
			return ((IProcessor) p).getProcessorFactory();
		}
		IProcessorFactory factory = null;
		if (p instanceof IProcessorFactory) {
			factory = ((IProcessorFactory) p);
		} else if (p instanceof String) {
			factory = ProcessorTools.lookupProcessorFactory(((String) p));
		}
		if (factory != null) {
			return factory;
		}
		throw new ObjectCreationException("illegal argument 'processor'");
	}

	/**
	 * An object that is both a factory and a processor is treated as a factory because that test
	 * comes first.
	 */
	protected static IProcessorFactory createProcessorFactory(Object theProcessor)
			throws ObjectCreationException {
		if (theProcessor instanceof IProcessorFactory) {
			return ((IProcessorFactory) theProcessor);
		}
		if (theProcessor instanceof IProcessor) {
			return ((IProcessor) theProcessor).getProcessorFactory();
		}
		if (theProcessor instanceof IArgs) {
			IArgs args = (IArgs) theProcessor;
			return createProcessorFactory(args);
		}
		throw new ObjectCreationException("illegal argument");
	}

	protected static List<IProcessorFactory> getPreprocessorFactories(
			IArgs theProcessorArgs) throws ObjectCreationException {
		List<IProcessorFactory> result = new ArrayList<IProcessorFactory>();
		IArgs preprocessors = ArgTools.getArgs(theProcessorArgs,
				IPreprocessorSupport.ARG_PREPROCESSORS, Args.create());

		// Entries are resolved in list order; the first entry that cannot be resolved aborts the
		// whole list with an exception.
		for (int i = 0; i < preprocessors.size(); i++) {
			Object preprocessorArgs = preprocessors.get(i);
			IProcessorFactory ip = createProcessorFactory(preprocessorArgs);
			result.add(ip);
		}
		return result;
	}

	/**
	 * Get a list of instantiated {@link IProcessor}s defined in
	 * <code>theProcessorArgs</code>.
	 * 
	 * @param theProcessorArgs
	 * @param theBaseProcessorArgs
	 * @throws ObjectCreationException
	 */
	public static List<IProcessor> getPreprocessors(
			IArgs theProcessorArgs, IArgs theBaseProcessorArgs)
			throws ObjectCreationException {
		List<IProcessor> result = new ArrayList<IProcessor>();
		IArgs preprocessors = ArgTools.getArgs(theProcessorArgs,
				IPreprocessorSupport.ARG_PREPROCESSORS, Args.create());
		for (int i = 0; i < preprocessors.size(); i++) {
			Object preprocessorArgs = preprocessors.get(i);
			IProcessor ip = createProcessor(preprocessorArgs,
					theBaseProcessorArgs);
			result.add(ip);
		}
		return result;
	}

	public static boolean isPreprocessorSelected(IProcessorFactory theFactory,
			IArgs theProcessorArgs) {
		List<IProcessorFactory> preprocessors;
		try {
			// Any unresolvable entry makes the answer false, even if theFactory appears earlier in
			// the list.
			preprocessors = getPreprocessorFactories(theProcessorArgs);
		} catch (ObjectCreationException e) {
			return false;
		}

		for (IProcessorFactory pf : preprocessors) {
			// Identity comparison: a distinct factory instance that would compare equal does not
			// count.
			if (pf == theFactory) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Create and process the preprocessors defined in the arguments of
	 * <code>theProcessor</code>. Each preprocessor gets a reference to
	 * <code>theProcessor</code> as {@link IPreprocessor#ARG_BASEPROCESSOR}.
	 * 
	 * @param theProcessor
	 *            The base processor.
	 * @throws FunctorInvocationException
	 * @throws ObjectCreationException
	 */
	public static void preprocess(IProcessor theProcessor)
			throws ObjectCreationException, FunctorInvocationException {
		// A fresh Args per call, carrying only the base processor, becomes the base args merged
		// into each preprocessor's args.
		IArgs baseArgs = Args.create();
		baseArgs.put(IPreprocessor.ARG_BASEPROCESSOR, theProcessor);
		List<IProcessor> preprocessors = getPreprocessors(theProcessor.getArgs(), baseArgs);
		// Preprocessors run one after another in list order; an exception from one propagates and
		// the remaining ones are not run.
		for (IProcessor iProcessor : preprocessors) {
			ProcessorTools.process(iProcessor);
		}
	}
}
