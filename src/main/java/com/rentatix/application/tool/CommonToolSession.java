/*
 * Binds one tool to one viewer and, while listening, hooks itself in as an edget on the viewer's
 * canvas and as a listener for the viewer's stop requests. start registers the session as the
 * viewer attribute keyed by the tool class and in the tool's session list, which is how CommonTool
 * finds it again; stop clears both. suspend and resume only remove and add the listeners, leaving
 * started and the registrations unchanged. activate, deactivate, ok and cancel do nothing here.
 */
package com.rentatix.application.tool;

import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.application.processor.IViewer;

import de.obvara.swt.control.edget.EdgetAdapter;
import de.obvara.swt.control.edget.EdgetCanvas;
import de.obvara.swt.control.gedit.GEditControl;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.StopRequestedEvent;

import java.util.Set;

/**
 * The IToolSession implements a session between a {@link ITool} and a
 * {@link IViewer}
 *
 */
public abstract class CommonToolSession extends EdgetAdapter implements
		IToolSession {

	private final CommonTool tool;
	private final IViewer viewer;
	private final IViewPart viewPart;

	private boolean started = false;

	private INotificationListener listenProcessorStopRequested = new INotificationListener() {
		public void handleEvent(Event event) {
			onStopRequested((StopRequestedEvent) event);
		}
	};

	/**
	 * Create a {@link IToolSession} that works on the <code>viewer</code> in
	 * command of <code>tool</code>.
	 *
	 * @param tool
	 *            The {@link ITool} instance that commands the session.
	 * @param viewer
	 *            The {@link IViewer} the session works on.
	 */
	public CommonToolSession(CommonTool tool, IViewer viewer) {
		super();
		this.tool = tool;
		this.viewer = viewer;
		// The viewer also serves as the view part, so getViewPart returns the same object as
		// getViewer.
		this.viewPart = viewer;
	}

	/**
	 * Activate the session
	 */
	@Override
	public void activate() {
	}

	/**
	 * Add all listeners for active mode of the session
	 */
	protected void addListeners() {
		// Registered before the canvas check, so stop requests reach the session even when the
		// viewer has no usable canvas.
		viewer.addNotificationListener(StopRequestedEvent.ID,
				listenProcessorStopRequested);
		EdgetCanvas eventCanvas = getCanvas();
		if (eventCanvas == null || eventCanvas.isDisposed()) {
			return;
		}
		// Adds this session as an edget to the canvas layer with index 2; removeListeners takes it
		// off that same layer.
		eventCanvas.getLayer(2).addEdget(this);
	}

	@Override
	public void cancel() {
	}

	@Override
	public void deactivate() {
	}

	protected EdgetCanvas getCanvas() {
		// Returns null at each missing or disposed link: no viewer, no component, no
		// implementation, or a disposed control. The component's implementation must be a
		// GEditControl, otherwise the cast throws.
		if (getViewer() == null) {
			return null;
		}
		if (getViewer().getComponent() == null) {
			return null;
		}
		GEditControl gEditControl = (GEditControl) getViewer().getComponent()
				.getImpl();
		if ((gEditControl == null) || (gEditControl.isDisposed())) {
			return null;
		}
		return gEditControl.getCanvas();
	}

	@Override
	public ITool getTool() {
		return tool;
	}

	public IViewer getViewer() {
		return viewer;
	}

	public IViewPart getViewPart() {
		return viewPart;
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	protected CommonTool myTool() {
		return tool;
	}

	@Override
	public void ok() {
	}

	protected void onStopRequested(StopRequestedEvent event) {
		// The event is vetoed only when stopRequested answers false. The default answers true, so
		// a plain session never vetoes.
		if (!stopRequested(event.getVisited())) {
			event.veto();
		}
	}

	/**
	 * Remove all listeners for active mode of the session
	 */
	protected void removeListeners() {
		viewer.removeNotificationListener(StopRequestedEvent.ID,
				listenProcessorStopRequested);
		EdgetCanvas eventCanvas = getCanvas();
		if (eventCanvas == null || eventCanvas.isDisposed()) {
			return;
		}
		eventCanvas.getLayer(2).removeEdget(this);
	}

	@Override
	public void resume() {
		addListeners();
	}

	@Override
	public void start() {
		// The flag and listeners come first, then the viewer attribute and the tool's list, so
		// CommonTool finds the session only once it is listening. The redraw happens only when a
		// live canvas exists.
		started = true;
		addListeners();
		getViewer().setAttribute(getTool().getClass(), this);
		myTool().addSession(this);
		EdgetCanvas eventCanvas = getCanvas();
		if (eventCanvas == null || eventCanvas.isDisposed()) {
			return;
		}
		eventCanvas.redraw();
	}

	@Override
	public void stop() {
		// The viewer attribute is cleared first, so later lookups create a new session instead of
		// returning this one.
		getViewer().setAttribute(getTool().getClass(), null);
		removeListeners();
		myTool().removeSession(this);
		started = false;
		EdgetCanvas eventCanvas = getCanvas();
		if (eventCanvas == null || eventCanvas.isDisposed()) {
			return;
		}
		eventCanvas.redraw();
	}

	@Override
	public boolean stopRequested(Set visited) {
		return true;
	}

	@Override
	public void suspend() {
		removeListeners();
	}

}
