/*
 * Resolves wizard factories from the registry returned by WizardOutlet.get() and runs their
 * wizards, looking a factory up either by its own id or by the id of the processor factory it is
 * bound to. When no wizard is bound to a processor factory, the process methods fall back to
 * ProcessorTools, so callers can send any processing request through here. Running a wizard means
 * creating it, starting it, then turning its exit code and stored exception into a result or a
 * thrown exception.
 */
package com.rentatix.claptz.common.wizard;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorExitCode;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.proxy.IProxy;
import de.obvara.tools.reflect.ObjectCreationException;

public class WizardTools {

	/**
	 * Returns null rather than throwing when no wizard factory is bound to the processor factory,
	 * unlike the id-based overload below.
	 */
	public static IWizard createWizard(IProcessorFactory processorFactory,
	        IArgs args) throws ObjectCreationException {
		IWizardFactory wizardFactory = lookupWizardFactoryForProcessorFactory(processorFactory
		        .getId());
		if (wizardFactory == null) {
			return null;
		}
		return wizardFactory.createWizard(args);
	}

	public static IWizard createWizard(String id, IArgs args)
	        throws ObjectCreationException {
		IWizardFactory wizardFactory = lookupWizardFactory(id);
		if (wizardFactory == null) {
			throw new ObjectCreationException("wizard factory '" + id
			        + "' not found");
		}
		return wizardFactory.createWizard(args);
	}

	public static IWizardFactory lookupWizardFactory(String id) {
		// With no registry installed, both lookups report no factory instead of failing.
		if (WizardOutlet.get() == null) {
			return null;
		}
		return WizardOutlet.get().lookupWizardFactory(id);
	}

	public static IWizardFactory lookupWizardFactoryForProcessorFactory(String id) {
		if (WizardOutlet.get() == null) {
			return null;
		}
		IProcessorFactory processorFactory = ProcessorTools
		        .lookupProcessorFactory(id);
		IWizardFactory[] wizardFactories = WizardOutlet.get()
		        .getWizardFactories();
		// Linear scan in which the first wizard factory whose processor factory has the same id
		// wins, and wizard factories without a processor factory are skipped.
		for (int i = 0; i < wizardFactories.length; i++) {
			IWizardFactory wizardFactory = wizardFactories[i];
			IProcessorFactory wizardProcessorFactory = wizardFactory
			        .getProcessorFactory();
			if ((wizardProcessorFactory != null)
			        && processorFactory.getId().equals(
			                wizardProcessorFactory.getId())) {
				// A proxied factory is unwrapped to its realized object, so callers get the
				// concrete factory.
				if (wizardFactory instanceof IProxy) {
					return (IWizardFactory) ((IProxy) wizardFactory)
					        .getRealized();
				}
				return wizardFactory;
			}
		}
		return null;
	}

	public static Object process(IProcessorFactory processorFactory, IArgs args)
	        throws FunctorInvocationException, WizardCancelled {
		IWizardFactory wizardFactory = lookupWizardFactoryForProcessorFactory(processorFactory
		        .getId());
		if (wizardFactory == null) {
			return ProcessorTools.process(processorFactory, args);
		}
		// The found factory is looked up again by its own id in the registry before it is run.
		return processWizardFactoryId(wizardFactory.getId(), args);
	}

	public static Object process(IWizardFactory factory, IArgs args)
	        throws FunctorInvocationException, WizardCancelled {
		try {
			IWizard wizard = factory.createWizard(args);
			if (wizard == null) {
				throw new FunctorInvocationException("wizard for '"
				        + factory.getId() + "' not created");
			}
			wizard.start();
			// Cancellation is checked before the stored exception, so a cancelled wizard that also
			// recorded an exception ends in WizardCancelled.
			if (wizard.getExitCode() == ProcessorExitCode.CANCEL) {
				throw new WizardCancelled("wizard '" + factory.getId()
				        + "' canceled");
			}
			if (wizard.getException() != null) {
				throw new FunctorInvocationException(wizard.getException());
			}
			return wizard.getResult();
		} catch (ObjectCreationException e) {
			throw new FunctorInvocationException(e);
		}
	}

	public static Object processProcessorFactoryId(String id, IArgs args)
	        throws FunctorInvocationException, WizardCancelled {
		IWizardFactory wizardFactory = lookupWizardFactoryForProcessorFactory(id);
		if (wizardFactory == null) {
			return ProcessorTools.process(id, args);
		}
		return process(wizardFactory, args);
	}

	public static Object processWizardFactoryId(String id, IArgs args)
	        throws FunctorInvocationException, WizardCancelled {
		IWizardFactory wizardFactory = lookupWizardFactory(id);
		if (wizardFactory == null) {
			throw new FunctorInvocationException("wizard factory '" + id
			        + "' not found");
		}
		return process(wizardFactory, args);
	}
}
