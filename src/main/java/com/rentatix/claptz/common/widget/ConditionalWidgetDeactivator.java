/*
 * Deactivates widget definitions only while a configured condition holds. configure builds a
 * functor from the condition child element and reads the deactivate commands from the commands
 * child; each call to configureWidgetDefinitions evaluates the functor again and runs the
 * inherited deactivation only when it returns true.
 */
package com.rentatix.claptz.common.widget;

import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.event.wrapper.RequestEvent;
import de.obvara.tools.facade.FacadeTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class ConditionalWidgetDeactivator extends
		CommonWidgetDefinitionConfigurator implements IExtensionConfigurable {

	static private final Logger Log = PACKAGE.Log;

	private IFunctor condition;

	public ConditionalWidgetDeactivator() {
	}

	public void configure(IExtension extension, Element configuration) {
		try {
			setCondition(ExtensionTools.createFunctor(extension, configuration
					.element("condition"))); //$NON-NLS-1$
		} catch (ObjectCreationException e) {
			// When the functor cannot be created, the commands are never read, so the deactivate
			// list stays empty.
			Log.log(Level.WARNING, "error creating codeexit", e); //$NON-NLS-1$
			return;
		}
		Element commandsElement = configuration.element("commands"); //$NON-NLS-1$
		// Without a commands element there are no paths to deactivate.
		if (commandsElement == null) {
			Log.log(Level.WARNING, "element 'condition' missing"); //$NON-NLS-1$
			return;
		}
		readCommands(commandsElement);
	}

	public void configureWidgetDefinitions(IWidgetDefinitionContainer container) {
		// check activation condition
		if (!evaluateCondition()) {
			return;
		}
		super.configureWidgetDefinitions(container);
	}

	protected boolean evaluateCondition() {
		// The request event has this deactivator as its source and is passed as a facade under
		// "event" and unwrapped under two spellings.
		RequestEvent jevent = new RequestEvent(this);
		Args args = Args.create();
		args.put("event", FacadeTools.createFacade(jevent)); //$NON-NLS-1$
		// the raw event under alternative names
		args.put("jevent", jevent); //$NON-NLS-1$
		args.put("jEvent", jevent); //$NON-NLS-1$
		FunctorCall call = new FunctorCall(null, args);
		try {
			// The functor must return a Boolean; an invocation error counts as false, so nothing
			// is deactivated.
			return ((Boolean) getCondition().perform(call)).booleanValue();
		} catch (FunctorInvocationException e) {
			Log.log(Level.WARNING, "error evaluating condition", e); //$NON-NLS-1$
			return false;
		}
	}

	public IFunctor getCondition() {
		return condition;
	}

	public void setCondition(IFunctor condition) {
		this.condition = condition;
	}

}
