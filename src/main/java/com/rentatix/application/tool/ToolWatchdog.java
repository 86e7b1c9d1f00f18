/*
 * Base class for reacting to tools starting and stopping in every application window. start
 * attaches two listeners to each existing window's ToolStack and, with replay on, reports tools
 * already in the stack as started. It then runs a LifecycleWatchdog on the window factory that
 * attaches listeners when a window starts and removes them when it stops. stop ends the watchdog
 * and detaches from all current windows. Subclasses override onToolStarted, onToolStopped and
 * supports, which filters tools for every callback.
 */
package com.rentatix.application.tool;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IApplicationWindowFactory;

import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.LifecycleWatchdog;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StoppedEvent;

import java.util.Set;

public class ToolWatchdog implements IStartStop {

	private LifecycleWatchdog watchdog;
	private boolean replay;

	/**
	 * Kept as fields so the very instances added in onApplicationWindowStarted can be removed in
	 * onApplicationWindowStopped.
	 */
	private final INotificationListener listenToolStarted = new INotificationListener() {

		public void handleEvent(Event event) {
			// The ToolStack's event source is expected to be the tool itself.
			ITool tool = (ITool) event.getSource();
			if (supports(tool)) {
				onToolStarted(tool);
			}
		}
	};

	private final INotificationListener listenToolStopped = new INotificationListener() {

		public void handleEvent(Event event) {
			ITool tool = (ITool) event.getSource();
			if (supports(tool)) {
				onToolStopped(tool);
			}
		}
	};

	public ToolWatchdog() {
		this(true);
	}

	public ToolWatchdog(boolean replay) {
		super();
		this.replay = replay;
	}

	public boolean isReplay() {
		return replay;
	}

	public boolean isStarted() {
		return watchdog != null && watchdog.isStarted();
	}

	final protected void onApplicationWindowStarted(
			IApplicationWindow applicationWindow) {
		ToolStack toolStack = ToolStack.get(applicationWindow);
		toolStack.addNotificationListener(StartedEvent.ID, listenToolStarted);
		toolStack.addNotificationListener(StoppedEvent.ID, listenToolStopped);
	}

	final protected void onApplicationWindowStopped(
			IApplicationWindow applicationWindow) {
		ToolStack toolStack = ToolStack.get(applicationWindow);
		toolStack.removeNotificationListener(StartedEvent.ID,
				listenToolStarted);
		toolStack.removeNotificationListener(StoppedEvent.ID,
				listenToolStopped);
	}

	protected void onToolStarted(ITool tool) {
	}

	protected void onToolStopped(ITool tool) {
	}

	protected void replay(IApplicationWindowFactory applicationWindowFactory) {
		IApplicationWindowFactory applicationWindowFactory2 = Application.get()
				.getApplicationWindowFactory();
		IApplicationWindow[] applicationWindows = applicationWindowFactory2
				.getApplicationWindows();
		// Listeners are attached to every current window; if replay is on, each supported tool
		// already in the stack is reported through onToolStarted so subclasses see the present
		// state.
		for (IApplicationWindow applicationWindow : applicationWindows) {
			onApplicationWindowStarted(applicationWindow);
			if (isReplay()) {
				for (ITool tool : ToolStack.get(applicationWindow).getTools()) {
					if (supports(tool)) {
						onToolStarted(tool);
					}
				}
			}
		}
	}

	public void start() {
		IApplicationWindowFactory applicationWindowFactory = Application.get()
				.getApplicationWindowFactory();
		// Without a window factory start does nothing, and isStarted stays false.
		if (applicationWindowFactory == null) {
			return;
		}
		// Existing windows are handled directly before the watchdog is created and started.
		replay(applicationWindowFactory);
		watchdog = new LifecycleWatchdog(applicationWindowFactory) {

			@Override
			protected void objectStarted(Object object) {
				onApplicationWindowStarted((IApplicationWindow) object);
			}

			@Override
			protected void objectStopped(Object object) {
				onApplicationWindowStopped((IApplicationWindow) object);
			}
		};
		watchdog.setLabel("tool watch windows");
		watchdog.start();
	}

	public void stop() {
		// The watchdog is stopped and cleared first, so isStarted reports false from here on.
		if (watchdog != null) {
			watchdog.stop();
			watchdog = null;
		}
		IApplicationWindowFactory applicationWindowFactory = Application.get()
				.getApplicationWindowFactory();
		if (applicationWindowFactory == null) {
			return;
		}
		IApplicationWindow[] applicationWindows = applicationWindowFactory
				.getApplicationWindows();
		for (IApplicationWindow applicationWindow : applicationWindows) {
			onApplicationWindowStopped(applicationWindow);
		}
	}

	/**
	 * Never objects to being stopped.
	 */
	public boolean stopRequested(Set except) {
		return true;
	}

	protected boolean supports(ITool tool) {
		// Accepts every tool unless a subclass narrows it.
		return true;
	}

}
