/*
 * Creates processors for this factory and keeps track of the ones that are running.
 * createProcessor makes a private copy of the args, merges in values stored under the "args"
 * preferences node and applies the declaration block. Then, holding createLock, it reuses a
 * looked-up processor or creates and prepares a new one. Processors register and unregister
 * themselves through started and stopped, which CommonProcessor.start and stop call. The active
 * processor and the running list are guarded by lifecycleLock.
 */
package com.rentatix.claptz.common.processor;

import com.rentatix.claptz.common.factory.AbstractFactory;
import com.rentatix.claptz.stage.extension.ExtensionTools;

import de.obvara.tools.component.IInitializeable;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.ArgumentDeclarator;
import de.obvara.tools.functor.DeclarationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesTools;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CommonProcessorFactory extends AbstractFactory implements
		IProcessorFactory {
	private static final Logger Log = PACKAGE.Log;

	public static final String PREFS_ARGS = "args";

	/**
	 * Active processor, or null. Only a deactivating processor that is the current one clears it.
	 */
	private IProcessor active;

	/**
	 * Serial source. Each prepared processor takes the current value, so the first gets 0 and the
	 * next gets 1.
	 */
	private int counter = 0;

	private Object createLock = new Object();

	/**
	 * Holds each processor from its CommonProcessor.start until its stop, in start order.
	 */
	private final List<IProcessor> processors = new ArrayList<IProcessor>();

	private Class<?> service;

	protected void activated(IProcessor processor) {
		setActive(processor);
	}

	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		// Returns nothing by default, so createProcessor returns null unless a subclass overrides
		// this.
		return null;
	}

	protected IProcessor basicLookupProcessor(IArgs args) {
		// A non-null result is reused as is. It is not prepared and no created event fires.
		return null;
	}

	protected void basicPrepareProcessor(IProcessor processor, IArgs args)
			throws ObjectCreationException {
		((CommonProcessor) processor).setArgs(args);
		((CommonProcessor) processor).setSerial(counter++);
		// Runtime failures during initialization are wrapped, so createProcessor callers see only
		// ObjectCreationException.
		if ((processor instanceof IInitializeable)) {
			try {
				((IInitializeable) processor).initializeAfterCreation();
			} catch (RuntimeException e) {
				throw new ObjectCreationException(e);
			}
		}
	}

	@Override
	protected void basicStop() {
		// Iterates a snapshot because each stop calls stopped, which removes that processor from
		// the live list.
		IProcessor[] processors = getProcessors();
		for (int i = 0; i < processors.length; i++) {
			processors[i].stop();
		}
		super.basicStop();
	}

	@Override
	protected boolean basicStopRequested(Set visited) {
		IProcessor[] processors = getProcessors();
		for (int i = 0; i < processors.length; i++) {
			// The first refusal ends the check. The factory's own check runs only after every
			// processor accepts.
			if (!processors[i].stopRequested(visited)) {
				return false;
			}
		}
		return super.basicStopRequested(visited);
	}

	public final IProcessor createProcessor(IArgs args)
			throws ObjectCreationException {
		IProcessor processor = null;
		boolean created = false;
		// enforce our own args to modify them later
		args = (args == null) ? Args.create() : args.copy();
		// Merging into the copy leaves the caller's args object unchanged.
		preferencesMergeArgs(args);
		// apply the args declaration
		try {
			// make shure declared args are initialized
			ArgumentDeclarator declarator = new ArgumentDeclarator();
			// Fills in declared arguments, so a processor sees them even when the caller omitted
			// them.
			declarator.apply(getDeclarationBlock(), args);
		} catch (DeclarationException e) {
			throw new ObjectCreationException(e);
		}
		synchronized (createLock) {
			// A stopped factory throws here, after the args were already prepared.
			if (!isStarted()) {
				throw new IllegalStateException("processor factory "
						+ getId() + " not started");
			}
			processor = basicLookupProcessor(args);
			if (processor == null) {
				processor = basicCreateProcessor(args);
				if (processor != null) {
					// A delegating factory hands back the processor unprepared and fires no
					// created event.
					if (!isDelegatingFactory()) {
						created = true;
						basicPrepareProcessor(processor, args);
					}
				}
			}
		}
		if (created) {
			// Fired after createLock is released, so listeners do not run while holding it.
			triggerCreated(processor);
		}
		return processor;
	}

	protected void deactivated(IProcessor processor) {
		if (processor == getActive()) {
			setActive(null);
		}
	}

	public IProcessor getActive() {
		synchronized (lifecycleLock) {
			return active;
		}
	}

	public IProcessor[] getProcessors() {
		synchronized (lifecycleLock) {
			// Returns a copy, so callers can iterate while processors start or stop.
			return processors.toArray(new IProcessor[processors
					.size()]);
		}
	}

	public Class<?> getService() {
		synchronized (this) {
			// Resolved once. A missing "service" attribute or any error during class creation
			// caches Object.class, and it is never retried.
			if (service == null) {
				if ((getElement() != null)
						&& (getElement().attributeValue("service") != null)) {
					try {
						service = ExtensionTools.createClass(
								getExtension(), getElement(),
								"service", Object.class);
					} catch (Throwable e) {
						Log.log(Level.WARNING, e.getMessage(), e);
						service = Object.class;
					}
				} else {
					service = Object.class;
				}
			}
			return service;
		}
	}

	protected boolean isDelegatingFactory() {
		return false;
	}

	@Override
	protected void preferencesInit(IPreferences preferences) {
		super.preferencesInit(preferences);
		// apply the declarations to the args and store it in the args node
		// for user modification in the preferences
		if (getDeclarationBlock().size() > 0) {
			IArgs args = Args.create();

			try {
				ArgumentDeclarator decl = new ArgumentDeclarator();
				decl.apply(getDeclarationBlock(), args);
			} catch (DeclarationException e) {
				Log.log(Level.WARNING, e.getMessage(), e);
			}
			// Nothing is written when the declarations yield no values, for example after a
			// DeclarationException.
			if (args.size() > 0) {
				PreferencesTools.putArgsAll(preferences.node(PREFS_ARGS), args,
						false);
			}
		}
	}

	protected void preferencesMergeArgs(IArgs args) {
		// Adds the stored preference args into the given copy in place.
		PreferencesTools.mergeArgs(getPreferences().node(PREFS_ARGS), args);
	}

	protected void setActive(IProcessor active) {
		synchronized (lifecycleLock) {
			this.active = active;
		}
	}

	public int size() {
		synchronized (lifecycleLock) {
			return processors.size();
		}
	}

	protected void started(IProcessor processor) {
		synchronized (lifecycleLock) {
			processors.add(processor);
		}
	}

	protected void stopped(IProcessor processor) {
		synchronized (lifecycleLock) {
			processors.remove(processor);
		}
	}
}
