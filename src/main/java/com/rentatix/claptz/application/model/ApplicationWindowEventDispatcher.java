/*
 * Keeps one active window: it is set when the watchdog reports a window activated and cleared when
 * that window stops. Each switch, and each subject change of the active window, is sent again with
 * this dispatcher as the source, so listeners need not attach to each window. Only application
 * windows are watched.
 */
package com.rentatix.claptz.application.model;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.event.LifecycleWatchdog;

/**
 * Watches the windows of the application window factory and tells its listeners, by an
 * {@link AttributeChangedEvent} of {@link IApplicationWindow#ATTR_SUBJECT}, which subject the
 * active window shows: when another window is activated, when the active window changes its
 * subject and when it stops.
 */
public class ApplicationWindowEventDispatcher extends LifecycleWatchdog implements INotificationSupport {

	private IApplicationWindow active;

	private final EventDispatcher dispatcher = new EventDispatcher(this);

	private final INotificationListener listenWindowChanged = new INotificationListener() {
		public void handleEvent(Event event) {
			AttributeChangedEvent changed = (AttributeChangedEvent) event;
			// Subject changes of windows other than the active one are dropped. The old and new
			// values are passed on unchanged.
			if (changed.getAttribute() == IApplicationWindow.ATTR_SUBJECT && changed.getSource() == getActive()) {
				dispatcher.triggerEvent(new AttributeChangedEvent(ApplicationWindowEventDispatcher.this,
						IApplicationWindow.ATTR_SUBJECT, changed.getOldValue(), changed.getNewValue()));
			}
		}
	};

	public ApplicationWindowEventDispatcher(INotificationSupport windowFactory) {
		super(windowFactory);
	}

	public void addNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	@Override
	protected void arm(INotificationSupport window) {
		super.arm(window);
		window.addNotificationListener(AttributeChangedEvent.ID, listenWindowChanged);
	}

	@Override
	protected void disarm(INotificationSupport window) {
		// Removed before super.disarm, mirroring arm, which adds the listener after super.arm.
		window.removeNotificationListener(AttributeChangedEvent.ID, listenWindowChanged);
		super.disarm(window);
	}

	protected synchronized IApplicationWindow getActive() {
		return active;
	}

	@Override
	protected void objectActivated(Object instance) {
		setActive((IApplicationWindow) instance);
	}

	@Override
	protected void objectStopped(Object instance) {
		// Stopping a window that is not active leaves the active one as it is.
		if (instance == getActive()) {
			setActive(null);
		}
	}

	public void removeNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	protected void setActive(IApplicationWindow window) {
		IApplicationWindow old;
		// The swap happens under the lock, but the event is fired outside it, so listeners do not
		// run while holding this object's monitor.
		synchronized (this) {
			old = active;
			active = window;
		}
		// Activating the window that is already active fires nothing. Otherwise the event carries
		// the old and new windows' subjects, null where there is no window; for example, stopping
		// the active window reports its subject changing to null.
		if (old != window) {
			dispatcher.triggerEvent(new AttributeChangedEvent(this, IApplicationWindow.ATTR_SUBJECT,
					old == null ? null : old.getSubject(), window == null ? null : window.getSubject()));
		}
	}

	@Override
	protected boolean supports(Object instance) {
		return instance instanceof IApplicationWindow;
	}
}
