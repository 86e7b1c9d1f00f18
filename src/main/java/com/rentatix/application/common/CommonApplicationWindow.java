package com.rentatix.application.common;

import com.rentatix.claptz.application.model.IApplication;
import com.rentatix.claptz.application.model.IApplicationSubject;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IApplicationWindowFactory;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StopRequestedEvent;
import de.obvara.tools.event.StoppedEvent;

import java.util.Set;

/**
 * A common base class for all application windows
 */
public abstract class CommonApplicationWindow implements IApplicationWindow {
	/**
	 * Per-window attributes; reads and writes synchronize on this window, and changes are reported
	 * as AttributeChangedEvent.
	 */
	final private AttributeMap attributes = new AttributeMap();

	final private EventDispatcher dispatcher = new EventDispatcher(this);

	private IApplicationWindowFactory factory;

	private Object lifecycleLock = new Object();

	private boolean started = false;

	private boolean stopped = false;

	private IApplicationSubject subject;

	public CommonApplicationWindow(IApplicationWindowFactory factory) {
		super();
		this.factory = factory;
	}

	/*
	 * Activate the application window, if it is started.
	 */
	final public void activate() {
		// Before start and after stop, activation is ignored rather than rejected, because stop
		// clears the started flag.
		if (!isStarted()) {
			return;
		}
		basicActivate();
	}

	/**
	 * Add a new notification listener for events of type eventType
	 * 
	 * @param eventType
	 * @param listener
	 */
	public void addNotificationListener(EventType eventType,
			INotificationListener listener) {
		dispatcher.addNotificationListener(eventType, listener);
	}

	protected void basicActivate() {
		myFactory().setActive(this);
	}

	/**
	 * Clear the active application window of the factory if it is this one.
	 */
	protected void basicDeactivate() {
		// Only this window's own activation is cleared, so deactivating a window that is not
		// active leaves another window's activation in place.
		if (myFactory().getActive() == this) {
			myFactory().setActive(null);
		}
	}

	/*
	 * Actually maximize the application window.
	 */
	protected void basicMaximize() {
	}

	/*
	 * Actually minimize the application window
	 */
	protected void basicMinimize() {
	}

	/*
	 * Actually restore the application window.
	 */
	protected void basicRestore() {
	}

	/*
	 * Implementation specific start.
	 */
	protected void basicStart() {
		myFactory().addApplicationWindow(this);
	}

	protected void basicStop() {
		myFactory().removeApplicationWindow(this);
	}

	protected boolean basicStopRequested(Set visited) {
		return false;
	}

	protected void basicWakeUp() {
	}

	final public void deactivate() {
		basicDeactivate();
	}

	public IApplication getApplication() {
		return getFactory().getApplication();
	}

	/**
	 * Retrieve the attribute associated with <code>key</code>.
	 * 
	 * @param key
	 * @return The requested property
	 */
	final public synchronized Object getAttribute(Object key) {
		return attributes.get(key);
	}

	protected IApplicationWindowFactory getFactory() {
		return factory;
	}

	public synchronized IApplicationSubject getSubject() {
		return subject;
	}

	/**
	 * @return true if the application window is the active one.
	 */
	public boolean isActive() {
		return myFactory().getActive() == this;
	}

	/**
	 * @return lifecycle status of this widget
	 */
	public boolean isStarted() {
		synchronized (lifecycleLock) {
			return started;
		}
	}

	/**
	 * @return lifecycle status of this widget
	 */
	protected boolean isStopped() {
		synchronized (lifecycleLock) {
			return stopped;
		}
	}

	/*
	 * Really maximize the application window
	 */
	final public void maximize() {
		if (!isStarted()) {
			return;
		}
		basicMaximize();
	}

	/*
	 * Really minimize the application window
	 */
	final public void minimize() {
		if (!isStarted()) {
			return;
		}
		basicMinimize();
	}

	/**
	 * Every basic lifecycle step depends on this cast, so the factory given to the constructor
	 * must be a CommonApplicationWindowFactory.
	 */
	private CommonApplicationWindowFactory myFactory() {
		return (CommonApplicationWindowFactory) getFactory();
	}

	/**
	 * @return The implementation of this interface
	 */
	protected IApplicationWindow myself() {
		return this;
	}

	protected void releaseResources() {
		if (dispatcher != null) {
			dispatcher.clear();
		}
		subject = null;
	}

	/**
	 * Remove the attribute associated with <code>key</code>.
	 * 
	 * @param key
	 * @return The removed property value
	 */
	synchronized public final Object removeAttribute(Object key) {
		Object oldValue = null;
		oldValue = attributes.remove(key);
		triggerEvent(new AttributeChangedEvent(this, key, oldValue, null));
		return oldValue;
	}

	/**
	 * Remove the listener <code>listener</code> for events of type
	 * <code>eventType</code>
	 * 
	 * @param eventType
	 * @param listener
	 */
	public void removeNotificationListener(EventType eventType,
			INotificationListener listener) {
		dispatcher.removeNotificationListener(eventType, listener);
	}

	final public void restore() {
		if (!isStarted()) {
			return;
		}
		basicRestore();
	}

	final public Object setAttribute(Object key, Object value) {
		Object oldValue = null;
		synchronized (this) {
			oldValue = attributes.put(key, value);
		}
		// The event is triggered outside the lock, so listeners run without holding this window's
		// monitor.
		triggerEvent(new AttributeChangedEvent(this, key, oldValue, value));
		return oldValue;
	}

	public void setSubject(IApplicationSubject subject) {
		IApplicationSubject old = this.subject;
		this.subject = subject;
		triggerEvent(new AttributeChangedEvent(this, ATTR_SUBJECT, old,
				this.subject));
	}

	/**
	 * Start this application window. This will call {@link #basicStart()}
	 */
	final public void start() {
		synchronized (lifecycleLock) {
			// A window starts at most once; a stopped window cannot be restarted, and both cases
			// throw IllegalStateException.
			if (isStarted() || isStopped()) {
				throw new IllegalStateException(
						"application window already started or stopped"); //$NON-NLS-1$
			}
			// started is set only after basicStart returns, so if registration with the factory
			// throws, the window stays unstarted.
			basicStart();
			started = true;
		}
		triggerEvent(new StartedEvent(this));
	}

	/**
	 * Stop this application window. This will call {@link #basicStop()}.
	 */
	final public void stop() {
		synchronized (lifecycleLock) {
			if (!isStarted()) {
				return;
			}
			// From here on, activate, maximize, minimize, restore and wakeUp return without
			// acting.
			started = false;
			basicStop();
			stopped = true;
		}
		triggerEvent(new StoppedEvent(this));
		// Listeners receive StoppedEvent before releaseResources clears the dispatcher and the
		// subject.
		releaseResources();
	}

	final public boolean stopRequested(Set visited) {
		// visited holds the windows already asked in one stop request; meeting one again answers
		// true at once, which ends cycles. A null set turns this tracking off.
		if (visited != null) {
			if (visited.contains(this))
				return true;
			visited.add(this);
		}
		// With the default basicStopRequested, a request is declined and no StopRequestedEvent is
		// sent; when a subclass agrees, any listener veto still declines.
		if (basicStopRequested(visited)) {
			Event event = new StopRequestedEvent(this, visited);
			triggerEvent(event);
			return !event.isVetoed();
		}
		return false;
	}

	/**
	 * Dispatch <code>event</code> to the registered listeners.
	 * 
	 * @param event
	 */
	protected void triggerEvent(Event event) {
		dispatcher.triggerEvent(event);
	}

	final public void wakeUp() {
		if (!isStarted()) {
			return;
		}
		basicWakeUp();
	}
}
