// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers events to the listeners registered for their type, in order of registration, until one
 * consumes the event. A listener registered for type null gets every event.
 */
public class EventDispatcher implements INotificationSupport {

	private final Map<EventType, List<INotificationListener>> listeners = new HashMap<EventType, List<INotificationListener>>();

	private final Object owner;

	public EventDispatcher(Object owner) {
		this.owner = owner;
	}

	/**
	 * Drop all listeners.
	 */
	public synchronized void clear() {
		listeners.clear();
	}

	public synchronized void addNotificationListener(EventType type, INotificationListener listener) {
		listeners.computeIfAbsent(type, k -> new ArrayList<INotificationListener>()).add(listener);
	}

	public Object getOwner() {
		return owner;
	}

	public synchronized void removeNotificationListener(EventType type, INotificationListener listener) {
		List<INotificationListener> list = listeners.get(type);
		if (list != null) {
			list.remove(listener);
		}
	}

	@SuppressWarnings("unchecked")
	public void triggerEvent(Event event) {
		List<INotificationListener> targets = new ArrayList<INotificationListener>();
		synchronized (this) {
			List<INotificationListener> typed = listeners.get(event.getEventType());
			if (typed != null) {
				targets.addAll(typed);
			}
			List<INotificationListener> all = listeners.get(null);
			if (all != null) {
				targets.addAll(all);
			}
		}
		for (INotificationListener listener : targets) {
			if (event.isConsumed()) {
				return;
			}
			listener.handleEvent(event);
		}
	}

	/**
	 * Whether no listener is registered.
	 */
	public synchronized boolean isEmpty() {
		for (List<INotificationListener> list : listeners.values()) {
			if (!list.isEmpty()) {
				return false;
			}
		}
		return true;
	}
}
