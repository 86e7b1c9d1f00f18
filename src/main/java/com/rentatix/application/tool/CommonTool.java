/*
 * Base tool that runs one session per viewer of an application window and follows the window's
 * view parts while it is started. start registers with the ToolStack, listens to the window for
 * attribute changes and stop events, starts a session on every viewer, activates the active one,
 * redraws and fires StartedEvent. stop removes that listening, stops all sessions and fires
 * StoppedEvent. Sessions are found through a viewer attribute keyed by the concrete tool class,
 * and a session sits in the sessions list once started. ok, cancel, suspend, resume and
 * stopRequested pass on to every listed session.
 */
package com.rentatix.application.tool;

import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.tools.category.ICategorySupport;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StoppedEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A common super class for all the defined tool.
 * 
 */
abstract public class CommonTool implements ITool, INotificationSupport,
		ICategorySupport {

	private final IApplicationWindow applicationWindow;

	/**
	 * Sends this tool's own events, such as StartedEvent, StoppedEvent and triggerChanged notices,
	 * to listeners added through addNotificationListener.
	 */
	private final EventDispatcher dispatcher = new EventDispatcher(this);

	private final INotificationListener listenApplicationChange = new INotificationListener() {
		@Override
		public void handleEvent(Event event) {
			onApplicationChange((AttributeChangedEvent) event);
		}
	};

	/**
	 * Stops the whole tool when the window fires StoppedEvent.
	 */
	private final INotificationListener listenApplicationStop = new INotificationListener() {
		@Override
		public void handleEvent(Event event) {
			stop();
		}
	};

	/**
	 * Sessions currently started on viewers; the sessions fill and empty it themselves through
	 * addSession and removeSession. Being an ArrayList, it keeps duplicates, and removeSession
	 * drops one occurrence.
	 */
	private final List sessions = new ArrayList();
	private boolean started = false;
	/**
	 * Tracked apart from started; suspend and resume never look at started.
	 */
	private boolean suspended = false;

	/**
	 * Get a CommonTool that operates on the <code>applicationWindow</code>.
	 * 
	 * @param applicationWindow
	 *            The {@link IApplicationWindow} the tool operates on.
	 */
	public CommonTool(IApplicationWindow applicationWindow) {
		super();
		// Rejects null at once, since every start, stop and listener step goes through the window.
		if (applicationWindow == null) {
			throw new NullPointerException("applicationWindow can not be null");
		}
		this.applicationWindow = applicationWindow;
	}

	/**
	 * Activate the tool session for the viewer
	 * 
	 * @param viewer
	 */
	protected void activate(IViewer viewer) {
		if (!supports(viewer)) {
			return;
		}
		// May create a new session. A created session is not stored on the viewer or in sessions
		// until its start runs.
		IToolSession session = getToolSession(viewer);
		session.activate();
	}

	@Override
	public void addNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	protected void addSession(IToolSession session) {
		sessions.add(session);
	}

	protected IToolSession basicGetToolSession(IViewer viewer) {
		// The viewer attribute keyed by this tool's runtime class holds the session; the result is
		// null when none is registered.
		return (IToolSession) viewer.getAttribute(this.getClass());
	}

	public void cancel() {
		if (!started) {
			return;
		}
		// Loops over a copy, so a session that removes itself from the tool during cancel does not
		// disturb the iteration.
		List toolSessions = new ArrayList(sessions);
		for (Iterator it = toolSessions.iterator(); it.hasNext();) {
			IToolSession session = (IToolSession) it.next();
			session.cancel();
		}
	}

	protected void cancel(IViewer viewer) {
		IToolSession session = getToolSession(viewer);
		session.cancel();
	}

	/**
	 * Create a new instance of a {@link IToolSession} for the given
	 * <code>viewer</code>.
	 * 
	 * @param viewer
	 *            The viewer that will attached to the session.
	 * @return a new session attached to <code>viewer</code>
	 */
	abstract protected IToolSession createToolSession(IViewer viewer);

	protected void deactivate(IViewer viewer) {

		// Uses basicGetToolSession rather than getToolSession, so deactivating never creates a
		// session.
		IToolSession session = basicGetToolSession(viewer);
		if (session != null) {
			session.deactivate();
		}
	}

	@Override
	public IApplicationWindow getApplicationWindow() {
		return applicationWindow;
	}

	/**
	 * Answer the tools required by this tool.
	 * 
	 * @return null by default.
	 */
	public java.util.List getRequiredTools() {
		return null;
	}

	@Override
	public IToolSession getToolSession(final IViewer viewer) {
		IToolSession toolSession = basicGetToolSession(viewer);
		if (toolSession == null) {
			// The new session is returned but not cached, so a second call before its start
			// creates another one.
			toolSession = createToolSession(viewer);
		}
		return toolSession;
	}

	/**
	 * Return the list of {@link IToolSession} registered at the tool.
	 * 
	 * @return The list of {@link IToolSession} registered at the tool.
	 */
	public java.util.List getToolSessions() {
		// Returns a copy, so callers cannot change the internal list.
		return new ArrayList(sessions);
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	public void ok() {
		if (!started) {
			return;
		}
		List toolSessions = new ArrayList(sessions);
		for (Iterator it = toolSessions.iterator(); it.hasNext();) {
			IToolSession session = (IToolSession) it.next();
			session.ok();
		}
	}

	protected void ok(IViewer viewer) {
		IToolSession session = getToolSession(viewer);
		session.ok();
	}

	protected void onApplicationChange(AttributeChangedEvent event) {
		// Attributes are compared by identity. A viewer removed from the view parts is stopped and
		// an added one is started; for the active view part, the old viewer is deactivated and the
		// new one activated.
		if (IApplicationWindow.ATTR_VIEWPARTS == event.getAttribute()) {
			if (event.getOldValue() instanceof IViewer) {
				stop((IViewer) event.getOldValue());
			}
			if (event.getNewValue() instanceof IViewer) {
				start((IViewer) event.getNewValue());
			}
		} else if (IApplicationWindow.ATTR_ACTIVEVIEWPART == event
				.getAttribute()) {
			if (event.getOldValue() instanceof IViewer) {
				deactivate((IViewer) event.getOldValue());
			}
			if (event.getNewValue() instanceof IViewer) {
				activate((IViewer) event.getNewValue());
			}
		}
	}

	/**
	 * A new {@link IProcessor} has been selected. This must be reflected in the
	 * internal tools.
	 * 
	 * @param anEvent
	 *            The event that is responsible
	 */
	protected void processorActivated(Event anEvent) {
		// to be overridden
	}

	@Override
	public void removeNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	protected void removeSession(IToolSession session) {
		sessions.remove(session);
	}

	@Override
	public void resume() {
		if (!suspended) {
			return;
		}
		suspended = false;
		// Unlike ok and cancel, this loops over the live list, so a session must not add itself to
		// or remove itself from the tool during resume.
		Iterator<IToolSession> it = sessions.iterator();
		while (it.hasNext()) {
			IToolSession session = (IToolSession) it.next();
			session.resume();
		}
	}

	@Override
	public void start() {
		if (started) {
			return;
		}
		basicStart();
	}
	
	protected void basicStart() {
		// Registration with the ToolStack comes before any listener or session is set up.
		ToolStack.get(getApplicationWindow()).startTool(this);
		getApplicationWindow().addNotificationListener(StoppedEvent.ID,
				listenApplicationStop);
		getApplicationWindow().addNotificationListener(
				AttributeChangedEvent.ID, listenApplicationChange);
		// Set before the viewer sessions start, so any call back into the tool during that loop
		// already sees it as started.
		started = true;
		IViewPart[] viewParts = getApplicationWindow().getViewParts();
		for (int i = 0; i < viewParts.length; i++) {
			IViewPart viewPart = viewParts[i];
			if (viewPart instanceof IViewer) {
				start((IViewer) viewPart);
			}
		}
		IViewPart activeViewPart = getApplicationWindow().getActiveViewPart();
		if (activeViewPart instanceof IViewer) {
			activate((IViewer) activeViewPart);
		}
		// The window may have no component yet; in that case the redraw is skipped.
		if (getApplicationWindow().getComponent() != null) {
			getApplicationWindow().getComponent().redraw();
		}
		triggerEvent(new StartedEvent(this));
	}

	protected void start(IViewer viewer) {
		if (!supports(viewer)) {
			return;
		}
		IToolSession session = getToolSession(viewer);
		session.start();
	}

	@Override
	public void stop() {
		if (!started) {
			return;
		}
		basicStop();
	}
	
	protected void basicStop() {
		getApplicationWindow().removeNotificationListener(
				AttributeChangedEvent.ID, listenApplicationChange);
		getApplicationWindow().removeNotificationListener(StoppedEvent.ID,
				listenApplicationStop);
		// Listeners are removed and the flag cleared before the sessions stop, so window changes
		// during shutdown no longer start or activate sessions.
		started = false;
		// Copied because each CommonToolSession.stop removes itself from sessions while the loop
		// runs.
		List toolSessions = new ArrayList(sessions);
		for (Iterator it = toolSessions.iterator(); it.hasNext();) {
			IToolSession session = (IToolSession) it.next();
			session.stop();
		}
		triggerEvent(new StoppedEvent(this));
		if (getApplicationWindow().getComponent() != null) {
			getApplicationWindow().getComponent().redraw();
		}
	}

	protected void stop(IViewer viewer) {
		IToolSession session = basicGetToolSession(viewer);
		if (session != null) {
			session.stop();
		}
	}

	protected boolean stopRequested(IViewer viewer) {
		IToolSession session = basicGetToolSession(viewer);
		if (session != null) {
			// A fresh visited set starts a new check. With no session on the viewer, nothing
			// objects and the result is true.
			return session.stopRequested(new HashSet());
		} else {
			return true;
		}
	}

	@Override
	public boolean stopRequested(Set visited) {
		// A stopped tool never objects. Otherwise the first session that returns false ends the
		// loop with false, and the same visited set is handed to every session.
		if (!started) {
			return true;
		}
		List toolSessions = new ArrayList(sessions);
		for (Iterator it = toolSessions.iterator(); it.hasNext();) {
			IToolSession session = (IToolSession) it.next();
			if (!session.stopRequested(visited)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean supports(IProcessor processor) {
		// Accepts every processor by default; activate and start skip any viewer for which this
		// returns false.
		return true;
	}

	@Override
	public void suspend() {
		if (suspended) {
			return;
		}
		suspended = true;
		// Loops over the live list, as resume does.
		Iterator it = sessions.iterator();
		while (it.hasNext()) {
			IToolSession session = (IToolSession) it.next();
			session.suspend();
		}
	}

	protected void triggerChanged(Object attribute, Object oldValue,
			Object newValue) {
		// This tool is the source of the event.
		triggerEvent(new AttributeChangedEvent(this, attribute, oldValue,
				newValue));
	}

	public void triggerEvent(Event anEvent) {
		dispatcher.triggerEvent(anEvent);
	}

}
