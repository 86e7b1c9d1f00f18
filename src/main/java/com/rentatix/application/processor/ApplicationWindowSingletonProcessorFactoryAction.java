/*
 * A toggle action for a per-window singleton processor. configure reads the factory id from the
 * "processorfactory" element path. isChecked reports whether that factory is active for the window
 * found in the call's arguments. perform activates the factory for that window. Failures are
 * written to the log and shown through the global Reporter.
 */
package com.rentatix.application.processor;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.action.Action;
import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.Reporter;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class ApplicationWindowSingletonProcessorFactoryAction extends Action {

	/**
	 * Element path, relative to the configured element, that holds the id of the processor factory
	 * to look up.
	 */
	private static final String PATH_PROCESSORFACTORY = "processorfactory";

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Id passed to ProcessorTools.lookupProcessorFactory on every call; it stays null if the
	 * configuration lacks the path.
	 */
	private String factoryId;

	public ApplicationWindowSingletonProcessorFactoryAction() {
	}

	public ApplicationWindowSingletonProcessorFactoryAction(Object object) {
		super(object);
	}

	public ApplicationWindowSingletonProcessorFactoryAction(Object object,
			boolean isStartDelayed) {
		super(object, isStartDelayed);
	}

	public ApplicationWindowSingletonProcessorFactoryAction(String id,
			Object super_) {
		super(id, super_);
	}

	public ApplicationWindowSingletonProcessorFactoryAction(String id,
			Object super_, boolean isStartDelayed) {
		super(id, super_, isStartDelayed);
	}

	@Override
	public void configure(Element element)
			throws ElementConfigurationException {
		super.configure(element);
		// The default null leaves the id unset, so later lookups find no factory and perform
		// reports it as not found.
		setFactoryId(ElementTools.getPathString(element,
				PATH_PROCESSORFACTORY, null));
	}

	/**
	 * @return Returns the factoryId.
	 */
	public String getFactoryId() {
		return factoryId;
	}

	@Override
	public boolean isChecked(IFunctorCall call) {
		IApplicationWindow window = ApplicationTools.getApplicationWindow(call.getArgs());
		// The cast assumes the registered factory with this id is an
		// ApplicationWindowSingletonProcessorFactory; another factory type would throw
		// ClassCastException here.
		ApplicationWindowSingletonProcessorFactory factory = (ApplicationWindowSingletonProcessorFactory) ProcessorTools
				.lookupProcessorFactory(getFactoryId());
		// A missing factory shows as unchecked instead of failing.
		return (factory != null && factory.isActive(window));
	}

	@Override
	public boolean isEnabled(IFunctorCall call) {
		// Always enabled, so the user can trigger perform even when the factory cannot be found;
		// perform then reports the problem.
		return true;
	}

	public boolean isPushStyle() {
		return false;
	}

	@Override
	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		IApplicationWindow window = ApplicationTools.getApplicationWindow(call.getArgs());
		ApplicationWindowSingletonProcessorFactory factory = (ApplicationWindowSingletonProcessorFactory) ProcessorTools
				.lookupProcessorFactory(getFactoryId());
		// Activation goes through the factory, which creates the singleton for this window.
		if (factory != null) {
			try {
				factory.activate(window);
			} catch (ObjectCreationException e) {
				// The creation error and the missing-factory case show the user the same title and
				// message text; only the log entries tell them apart.
				String title = Msg.getString("ApplicationWindowSingletonProcessorFactoryAction.ErrorTitle"); //$NON-NLS-1$
				String message = Msg.getString("ApplicationWindowSingletonProcessorFactoryAction.ErrorMsgPerform"); //$NON-NLS-1$
				Log.log(Level.SEVERE,("processor factory '" + getFactoryId() + "' error creating instance"));
				Reporter.get()
						.reportError(
								title,
								message,
								e, 0);
			}
		} else {
			// Without a factory there is no exception to pass, so a plain message is reported
			// instead of an error.
			Reporter.get()
					.reportMessage(Msg.getString("ApplicationWindowSingletonProcessorFactoryAction.ErrorTitle"), //$NON-NLS-1$
							Msg.getString("ApplicationWindowSingletonProcessorFactoryAction.ErrorMsgPerform"), //$NON-NLS-1$
							0);
			Log
					.log(Level.SEVERE,
							("processor factory '" + getFactoryId() + "' not found"));
		}
		// The action produces no result value.
		return null;
	}

	/**
	 * @param factoryId
	 *            The factoryId to set.
	 */
	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}
}
