package com.rentatix.application.common;

import com.rentatix.claptz.application.model.IApplication;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IApplicationWindowFactory;
import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.tools.event.CreatedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonApplicationWindowFactory implements
		IApplicationWindowFactory {

	private IApplication application;

	private List<IApplicationWindow> applicationWindows = new ArrayList<IApplicationWindow>();

	private IApplicationWindow activeApplicationWindow;

	private final EventDispatcher dispatcher = new EventDispatcher(this);

	public CommonApplicationWindowFactory(IApplication application) {
		super();
		this.application = application;
	}

	protected void addApplicationWindow(IApplicationWindow applicationWindow) {
		synchronized (this) {
			applicationWindows.add(applicationWindow);
		}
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

	/**
	 * Actually create the application window.
	 * 
	 * @return The new application window.
	 */
	protected abstract CommonApplicationWindow basicCreateApplicationWindow();

	/**
	 * Create a new application window instance. A {@link CreatedEvent} will be
	 * triggered.
	 * 
	 * @return A new application window instance.
	 */
	public final IApplicationWindow createApplicationWindow() {
		// The new window is neither started nor registered; it joins applicationWindows only when
		// its start calls addApplicationWindow.
		final CommonApplicationWindow window = basicCreateApplicationWindow();
		CreatedEvent event = new CreatedEvent(this);
		event.setInstance(window);
		triggerEvent(event);
		return window;
	}

	public IApplicationWindow ensureApplicationWindow() {
		synchronized (this) {
			// Index 0 is the earliest added window that is still registered. Creation happens
			// after the lock is released, so the factory monitor is not held while windows are
			// built and listeners run.
			if (applicationWindows.size() > 0) {
				return applicationWindows.get(0);
			}
		}
		IApplicationWindow window = createApplicationWindow();
		// Start registers the window with this factory; activate must follow it, because activate
		// does nothing on an unstarted window.
		window.start();
		window.activate();
		return window;
	}

	synchronized public IApplicationWindow getActive() {
		return activeApplicationWindow;
	}

	/**
	 * @return The implementing application for this application window.
	 */
	public IApplication getApplication() {
		return application;
	}

	public IApplicationWindow[] getApplicationWindows() {
		synchronized (this) {
			// Callers get a copy, so they can iterate while windows start or stop.
			return applicationWindows.toArray(new IApplicationWindow[applicationWindows
					.size()]);
		}
	}

	protected void removeApplicationWindow(IApplicationWindow applicationWindow) {
		synchronized (this) {
			if (activeApplicationWindow == applicationWindow) {
				// A removed window must not remain the active one.
				activeApplicationWindow = null;
			}
			applicationWindows.remove(applicationWindow);
		}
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

	/**
	 * Set the currently active application window of this factory.
	 * <p>
	 * Additionally, this is the currently active top level component ( in SWT
	 * world ).
	 * 
	 * @param activeApplicationWindow
	 */
	synchronized protected void setActive(
			IApplicationWindow activeApplicationWindow) {
		// null is accepted; it clears the active window and is passed on to the Toolkit as the top
		// level provider.
		this.activeApplicationWindow = activeApplicationWindow;
		Toolkit.get().setTopLevelComponentProvider(
				this.activeApplicationWindow);
	}

	public int size() {
		synchronized (this) {
			return applicationWindows.size();
		}
	}

	/**
	 * Dispatch <code>event</code> to the registered listeners.
	 * 
	 * @param event
	 */
	protected void triggerEvent(Event event) {
		dispatcher.triggerEvent(event);
	}

}
