package com.rentatix.application.tool;

import com.rentatix.claptz.application.model.IApplicationWindow;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StoppedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools started in one application window, the last started on top. A tool that starts
 * suspends the tool below it; when the top tool stops, the one below resumes. Listeners get the
 * {@link StartedEvent} and {@link StoppedEvent} of every tool of the window.
 */
public class ToolStack implements INotificationSupport {

	private static final Object ATTR_TOOLSTACK = ToolStack.class;

	/**
	 * The tool stack of applicationWindow, created on first use.
	 */
	public static synchronized ToolStack get(IApplicationWindow applicationWindow) {
		ToolStack stack = (ToolStack) applicationWindow.getAttribute(ATTR_TOOLSTACK);
		if (stack == null) {
			stack = new ToolStack();
			applicationWindow.setAttribute(ATTR_TOOLSTACK, stack);
		}
		return stack;
	}

	private final EventDispatcher dispatcher = new EventDispatcher(this);

	private final List<ITool> tools = new ArrayList<ITool>();

	private final INotificationListener listenToolStarted = new INotificationListener() {
		public void handleEvent(Event event) {
			dispatcher.triggerEvent(event);
		}
	};

	private final INotificationListener listenToolStopped = new INotificationListener() {
		public void handleEvent(Event event) {
			onToolStopped((ITool) event.getSource());
			dispatcher.triggerEvent(event);
		}
	};

	protected ToolStack() {
		super();
	}

	public void addNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	/**
	 * @return The tools of the window, the active one last
	 */
	public synchronized ITool[] getTools() {
		return tools.toArray(new ITool[tools.size()]);
	}

	/**
	 * @return <code>true</code> when tool is the top of the stack
	 */
	public synchronized boolean isActive(ITool tool) {
		return !tools.isEmpty() && (tools.get(tools.size() - 1) == tool);
	}

	protected void onToolStopped(ITool tool) {
		boolean wasActive;
		synchronized (this) {
			wasActive = isActive(tool);
			tools.remove(tool);
		}
		if (tool instanceof INotificationSupport) {
			((INotificationSupport) tool).removeNotificationListener(StartedEvent.ID,
					listenToolStarted);
			((INotificationSupport) tool).removeNotificationListener(StoppedEvent.ID,
					listenToolStopped);
		}
		ITool top = top();
		if (wasActive && (top != null)) {
			top.resume();
		}
	}

	public void removeNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	/**
	 * Put tool on top of the stack, suspending the tool that was active.
	 */
	public void startTool(ITool tool) {
		ITool top = top();
		if (top == tool) {
			return;
		}
		synchronized (this) {
			tools.remove(tool);
			tools.add(tool);
		}
		if (top != null) {
			top.suspend();
		}
		if (tool instanceof INotificationSupport) {
			((INotificationSupport) tool).addNotificationListener(StartedEvent.ID,
					listenToolStarted);
			((INotificationSupport) tool).addNotificationListener(StoppedEvent.ID,
					listenToolStopped);
		}
	}

	protected synchronized ITool top() {
		return tools.isEmpty() ? null : tools.get(tools.size() - 1);
	}
}
