package com.rentatix.claptz.application.model;

import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands for an event source that is set later: listeners added before are kept and handed to the
 * delegate when it is set.
 */
public class NotificationSupportProxy implements INotificationSupport {

	private INotificationSupport delegate;

	private final List<Object[]> listeners = new ArrayList<Object[]>();

	public synchronized void addNotificationListener(EventType type, INotificationListener listener) {
		listeners.add(new Object[] { type, listener });
		if (delegate != null) {
			delegate.addNotificationListener(type, listener);
		}
	}

	public synchronized INotificationSupport getDelegate() {
		return delegate;
	}

	public synchronized void removeNotificationListener(EventType type, INotificationListener listener) {
		listeners.removeIf(entry -> entry[0] == type && entry[1] == listener);
		if (delegate != null) {
			delegate.removeNotificationListener(type, listener);
		}
	}

	/**
	 * Move the listeners from the old delegate to the new one.
	 */
	public synchronized void setDelegate(INotificationSupport newDelegate) {
		for (Object[] entry : listeners) {
			if (delegate != null) {
				delegate.removeNotificationListener((EventType) entry[0], (INotificationListener) entry[1]);
			}
			if (newDelegate != null) {
				newDelegate.addNotificationListener((EventType) entry[0], (INotificationListener) entry[1]);
			}
		}
		delegate = newDelegate;
	}
}
