/*
 * Keeps the registered wizard factories in a map keyed by factory id and drives their lifecycle.
 * Factories can be added only before the outlet starts. Start and stop pass to every factory, and
 * a stop request asks each factory first and then the outlet's own listeners. lifecycleLock
 * serializes registration and start/stop, while visibilityLock guards the map and flags for
 * readers. Wizard-created events from each factory are re-fired through the outlet's dispatcher,
 * and outlet events fire after both locks are released.
 */
package com.rentatix.claptz.common.wizard;

import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.CreatedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StopRequestedEvent;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.proxy.IProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The outlet manages the set of registered wizard factories.
 * 
 */
public class StandardWizardOutlet implements IWizardOutlet, IStartStop {

	/**
	 * Keyed by IWizardFactory.getId; ids are unique, and registering a duplicate throws.
	 */
	private Map<String, IWizardFactory> factories = new HashMap<String, IWizardFactory>();

	/**
	 * The object used to deliver the events of this outlet.
	 */
	private final EventDispatcher dispatcher = new EventDispatcher(this);

	/**
	 * Attached to each factory when it is registered and detached when it is unregistered.
	 */
	private INotificationListener listenWizardCreated = new INotificationListener() {

		public void handleEvent(Event event) {
			wizardCreated(event);
		}
	};

	private boolean started = false;

	/**
	 * Set by the first start and never cleared by stop, so start succeeds only once per outlet.
	 */
	private boolean starting = false;

	private Object lifecycleLock = new Object();

	private Object visibilityLock = new Object();

	/*
	 * @see
	 * de.obvara.tools.event.INotificationSupport#addNotificationListener(de.obvara.tools.event.EventType
	 * , de.obvara.tools.event.INotificationListener)
	 */
	public void addNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	protected Map basicGetWizardFactories() {
		return factories;
	}

	protected void basicStart() {
		// Runs under lifecycleLock alone, which register and unregister also take, so the map does
		// not change during the loop.
		for (IWizardFactory factory : factories.values()) {
			factory.start();
		}
	}

	protected void basicStop() {
		for (IWizardFactory factory : factories.values()) {
			factory.stop();
		}
	}

	protected boolean basicStopRequested(Set visited) {
		IWizardFactory[] snapshot;
		synchronized (visibilityLock) {
			// Copied under visibilityLock so that the factory callbacks run without holding it.
			snapshot = factories.values().toArray(new IWizardFactory[factories.size()]);
		}
		for (IWizardFactory factory : snapshot) {
			try {
				if (!factory.stopRequested(visited)) {
					// The first factory that refuses ends the check, and later factories are not
					// asked.
					return false;
				}
			} catch (RuntimeException e) {
				// if some factory throws an exception, the stop is not prevented
				continue;
			}
		}
		return true;
	}

	public IWizardFactory[] getWizardFactories() {
		synchronized (visibilityLock) {
			if (!started) {
				throw new IllegalStateException(
						"outlet not started"); //$NON-NLS-1$
			}
			return factories.values().toArray(new IWizardFactory[factories.size()]);
		}
	}

	public boolean isStarted() {
		synchronized (visibilityLock) {
			return started;
		}
	}

	public IWizardFactory lookupWizardFactory(String id) {
		synchronized (visibilityLock) {
			if (!started) {
				throw new IllegalStateException(
						"wizard outlet not started"); //$NON-NLS-1$
			}
			IWizardFactory factory = factories.get(id);
			// Proxies are unwrapped, so a DeferredWizardFactory is realized on its first lookup,
			// and also started if the outlet has started; an unknown id yields null.
			if (factory instanceof IProxy) {
				return (IWizardFactory) ((IProxy) factory).getRealized();
			}
			return factory;
		}
	}

	public void registerWizardFactory(IWizardFactory factory) {
		String id = factory.getId();
		synchronized (lifecycleLock) {
			synchronized (visibilityLock) {
				if (started) {
					throw new IllegalStateException(
							"outlet already started"); //$NON-NLS-1$
				}
				IWizardFactory old = factories.get(id);
				if (old != null) {
					throw new IllegalStateException(
							"IWizardFactory '" + id + "' already registered");  //$NON-NLS-1$//$NON-NLS-2$
				}
				factories.put(id, factory);
			}
			// Attached under lifecycleLock, so a concurrent start cannot run between the map
			// insert and this call.
			factory.addNotificationListener(CreatedEvent.ID, listenWizardCreated);
		}
		triggerEvent(new AttributeChangedEvent(this, "factories", null, factory)); //$NON-NLS-1$
	}

	/*
	 * @see
	 * de.obvara.tools.event.INotificationSupport#removeNotificationListener
	 * (de.obvara.tools.event.EventType,
	 * de.obvara.tools.event.INotificationListener)
	 */
	public void removeNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	public final void start() {
		synchronized (lifecycleLock) {
			synchronized (visibilityLock) {
				if (starting) {
					throw new IllegalStateException(
							"outlet already started"); //$NON-NLS-1$
				}
				starting = true;
			}
			// Factories start while started is still false, so getWizardFactories and
			// lookupWizardFactory keep throwing until every factory has started.
			basicStart();

			synchronized (visibilityLock) {
				started = true;
			}
		}
		triggerEvent(new StartedEvent(this));
	}

	public final void stop() {
		synchronized (lifecycleLock) {
			synchronized (visibilityLock) {
				// started is cleared before the factories stop, so readers lose access to them
				// first.
				started = false;
			}
			basicStop();
		}
		triggerEvent(new StoppedEvent(this));
	}

	public final boolean stopRequested(Set visited) {
		// The visited set breaks cycles between components that ask each other; a component
		// already in it answers true, and with null no tracking happens.
		if (visited != null) {
			if (visited.contains(this)) {
				return true;
			} else {
				visited.add(this);
			}
		}
		if (basicStopRequested(visited)) {
			Event event = new StopRequestedEvent(this, visited);
			triggerEvent(event);
			// Listeners of StopRequestedEvent may veto, and a veto turns the answer into false.
			return !event.isVetoed();
		}
		return false;
	}

	protected void triggerEvent(Event event) {
		dispatcher.triggerEvent(event);
	}

	public void unregisterWizardFactory(IWizardFactory factory) {
		String id = factory.getId();
		synchronized (lifecycleLock) {
			synchronized (visibilityLock) {
				// Unlike registration, removal is allowed after start and for unknown ids.
				factories.remove(id);
			}
			factory.removeNotificationListener(CreatedEvent.ID, listenWizardCreated);
		}
		triggerEvent(new AttributeChangedEvent(this, "factories", factory, null)); //$NON-NLS-1$
	}

	protected void wizardCreated(Event event) {
		triggerEvent(event);
	}
}
