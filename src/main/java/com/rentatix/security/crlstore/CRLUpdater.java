/*
 * Runs the CRL update processor and forwards its cancel, ok and stopped events to this object's
 * own listeners. update builds the arguments (processor launch off, and the whole CRL library when
 * no "crls" are given) and calls updateCRLs. updateCRLs logs a FunctorInvocationException and
 * parks it in updateFailure, and update then clears and rethrows it. Wizard cancellation and
 * failures to create the processor do not reach the caller.
 */
package com.rentatix.security.crlstore;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.claptz.tools.ui.swt.ProgressMonitorTools;

import de.obvara.tools.event.CancelEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.event.OkEvent;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CRLUpdater implements INotificationSupport {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Holds the listeners registered through this class and delivers the events passed to
	 * triggerEvent.
	 */
	private EventDispatcher dispatcher = new EventDispatcher(this);

	/**
	 * Carries a failure from updateCRLs back to update; update resets it before each run and after
	 * reading it.
	 */
	private FunctorInvocationException updateFailure;

	@Override
	public void addNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	@Override
	public void removeNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	protected void triggerEvent(Event event) {
		dispatcher.triggerEvent(event);
	}

	public void update(IArgs args) throws FunctorInvocationException {
		// The puts below go to the copy returned by args.copy().
		IArgs modArgs = args.copy();
		modArgs.put("launchProcessor", Boolean.FALSE); //$NON-NLS-1$
		// Only a caller that defines no "crls" gets the environment's whole CRL library, which is
		// built on this call if needed.
		if (!args.isDefined("crls")) { //$NON-NLS-1$
			modArgs.put("crls", CRLStoreEnvironment //$NON-NLS-1$
					.get().getCRLLibrary());
		}
		updateFailure = null;
		updateCRLs(modArgs);
		if (updateFailure != null) {
			FunctorInvocationException failure = updateFailure;
			updateFailure = null;
			throw failure;
		}
	}

	protected void updateCRLs(IArgs args) {
		try {
			// Lets the wizard tools turn the factory id and arguments into processor arguments; a
			// WizardCancelled from here is caught below and ends the update quietly.
			IArgs procargs = (IArgs) WizardTools.processProcessorFactoryId(
					UpdateCRLsProcessorFactory.ID, args);
			UpdateCRLsProcessor processor = (UpdateCRLsProcessor) ProcessorTools
					.createProcessor(UpdateCRLsProcessorFactory.ID, procargs);
			// When no processor is created, nothing runs and no event is forwarded.
			if (processor != null) {
				// Each of the three listeners re-raises the processor's event through this
				// object's dispatcher.
				processor.addNotificationListener(CancelEvent.ID,
						new INotificationListener() {
							public void handleEvent(Event event) {
								triggerEvent(event);
							}
						});
				processor.addNotificationListener(OkEvent.ID,
						new INotificationListener() {
							public void handleEvent(Event event) {
								triggerEvent(event);
							}
						});
				processor.addNotificationListener(StoppedEvent.ID,
						new INotificationListener() {
							public void handleEvent(Event event) {
								triggerEvent(event);
							}
						});
				ProgressMonitorTools.process(processor, true);
			}
		} catch (WizardCancelled e) {
			// ignore
		} catch (FunctorInvocationException e) {
			// Failures are logged and handed back to update, which throws them to the caller.
			Log.log(Level.WARNING, e.getMessage(), e);
			updateFailure = e;
		} catch (ObjectCreationException e) {
			Log.log(Level.WARNING, e.getMessage(), e);
		}
	}

}
