// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

import de.obvara.tools.component.IStartStop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Follows the life of the objects that a factory or outlet creates. Once started, the watchdog
 * hears each {@link CreatedEvent} of the watched object; each created instance that
 * {@link #supports(Object)} is armed: the watchdog then hears its started, stopped, activated,
 * deactivated, stop requested and destroyed events and passes them on to the object* hooks,
 * which subclasses override. A stop request is vetoed when {@link #objectStopRequested(Object)}
 * answers false. Stopping the watchdog disarms every object.
 */
public class LifecycleWatchdog implements IStartStop {

	private static final Logger Log = Logger.getLogger(LifecycleWatchdog.class.getName());

	private static final EventType[] LIFECYCLE = { StartedEvent.ID, StoppedEvent.ID, ActivatedEvent.ID,
			DeactivatedEvent.ID, StopRequestedEvent.ID, DestroyedEvent.ID };

	/**
	 * The armed objects; held weakly, so that finished objects nobody else holds can go.
	 */
	private final Set<Object> armed = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

	private String label;

	/**
	 * Registered with each armed object for its lifecycle events.
	 */
	protected final INotificationListener listenObjectLifecycle = new INotificationListener() {
		public void handleEvent(Event event) {
			onObjectLifecycleEvent(event);
		}
	};

	private final INotificationListener listenCreated = new INotificationListener() {
		public void handleEvent(Event event) {
			Object instance = ((CreatedEvent) event).getInstance();
			if (instance != null && supports(instance)) {
				myObjectCreated(instance);
			}
		}
	};

	private final INotificationSupport object;

	private boolean started;

	public LifecycleWatchdog(INotificationSupport object) {
		this.object = object;
	}

	/**
	 * Register for the lifecycle events of an armed object.
	 */
	protected void arm(INotificationSupport dispatcher) {
		for (EventType type : LIFECYCLE) {
			dispatcher.addNotificationListener(type, listenObjectLifecycle);
		}
	}

	/**
	 * Undo {@link #arm(INotificationSupport)}.
	 */
	protected void disarm(INotificationSupport dispatcher) {
		for (EventType type : LIFECYCLE) {
			dispatcher.removeNotificationListener(type, listenObjectLifecycle);
		}
	}

	/**
	 * The watched factory or outlet.
	 */
	public INotificationSupport getObject() {
		return object;
	}

	protected final void myObjectActivated(Object instance) {
		objectActivated(instance);
	}

	/**
	 * Arm instance, once, and report it created.
	 */
	protected final void myObjectCreated(Object instance) {
		synchronized (armed) {
			if (!armed.add(instance)) {
				return;
			}
		}
		if (instance instanceof INotificationSupport) {
			arm((INotificationSupport) instance);
		}
		objectCreated(instance);
	}

	protected final void myObjectDeactivated(Object instance) {
		objectDeactivated(instance);
	}

	/**
	 * Report instance destroyed; it sends no more events, so it is disarmed.
	 */
	protected final void myObjectDestroyed(Object instance) {
		objectDestroyed(instance);
		boolean wasArmed;
		synchronized (armed) {
			wasArmed = armed.remove(instance);
		}
		if (wasArmed && instance instanceof INotificationSupport) {
			disarm((INotificationSupport) instance);
		}
	}

	protected final void myObjectStarted(Object instance) {
		objectStarted(instance);
	}

	protected final void myObjectStopped(Object instance) {
		objectStopped(instance);
	}

	protected final boolean myObjectStopRequested(Object instance) {
		return objectStopRequested(instance);
	}

	protected void objectActivated(Object instance) {
		// hook
	}

	protected void objectCreated(Object instance) {
		// hook
	}

	protected void objectDeactivated(Object instance) {
		// hook
	}

	protected void objectDestroyed(Object instance) {
		// hook
	}

	protected void objectStarted(Object instance) {
		// hook
	}

	protected void objectStopped(Object instance) {
		// hook
	}

	/**
	 * Whether the watchdog agrees that instance stops; false vetoes the request.
	 */
	protected boolean objectStopRequested(Object instance) {
		return true;
	}

	/**
	 * Pass an event of an armed object on to its hook.
	 */
	protected void onObjectLifecycleEvent(Event event) {
		Object source = event.getSource();
		EventType type = event.getEventType();
		if (type == StartedEvent.ID) {
			myObjectStarted(source);
		} else if (type == StoppedEvent.ID) {
			myObjectStopped(source);
		} else if (type == ActivatedEvent.ID) {
			myObjectActivated(source);
		} else if (type == DeactivatedEvent.ID) {
			myObjectDeactivated(source);
		} else if (type == StopRequestedEvent.ID) {
			if (!myObjectStopRequested(source)) {
				event.veto();
			}
		} else if (type == DestroyedEvent.ID) {
			myObjectDestroyed(source);
		}
	}

	/**
	 * A name for the log.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	/**
	 * Start watching the object; a second start does nothing.
	 */
	public void start() {
		synchronized (this) {
			if (started) {
				return;
			}
			started = true;
		}
		object.addNotificationListener(CreatedEvent.ID, listenCreated);
		if (Log.isLoggable(Level.FINE)) {
			Log.log(Level.FINE, "watchdog '" + this + "' started");
		}
	}

	/**
	 * Stop watching and disarm every armed object.
	 */
	public void stop() {
		synchronized (this) {
			if (!started) {
				return;
			}
			started = false;
		}
		object.removeNotificationListener(CreatedEvent.ID, listenCreated);
		List<Object> objects;
		synchronized (armed) {
			objects = new ArrayList<Object>(armed);
			armed.clear();
		}
		for (Object instance : objects) {
			if (instance instanceof INotificationSupport) {
				disarm((INotificationSupport) instance);
			}
		}
		if (Log.isLoggable(Level.FINE)) {
			Log.log(Level.FINE, "watchdog '" + this + "' stopped");
		}
	}

	/**
	 * A watchdog agrees to stop.
	 */
	public boolean stopRequested(Set veto) {
		return true;
	}

	/**
	 * Whether instance is of interest; by default every created object is.
	 */
	protected boolean supports(Object instance) {
		return true;
	}

	@Override
	public String toString() {
		return label == null ? super.toString() : label;
	}
}
