package com.rentatix.application.aspect;

import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.application.ui.ILayoutInfo;
import com.rentatix.claptz.common.ui.IComponent;

import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;

/**
 * Base class for the renderer of an aspect.
 */
public abstract class AspectRenderer implements IViewPart {
	/**
	 * The arg name of the renderer content.
	 * <p>
	 * This arg will become the content for a {@link #setContent(Object)}
	 * call.
	 */
	public static final String ARG_CONTENT = "content";

	private IComponent component;
	/**
	 * Listeners are held by this renderer's own dispatcher, which is created with this renderer as
	 * owner.
	 */
	private EventDispatcher dispatcher = new EventDispatcher(this);

	public AspectRenderer() {
		super();
	}

	public void addNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	/**
	 * The base class returns null for the window and for all presentation data. Subclasses
	 * override whatever they provide.
	 */
	public IApplicationWindow getApplicationWindow() {
		return null;
	}

	/**
	 * The component exposed by this renderer.
	 * 
	 * @return
	 */
	public IComponent getComponent() {
		// Null until a subclass calls setComponent.
		return component;
	}

	public String getDescription() {
		return null;
	}

	public String getIconName() {
		return null;
	}

	public String getLabel() {
		return null;
	}

	public ILayoutInfo getLayoutInfo() {
		return null;
	}

	public String getTip() {
		return null;
	}

	/**
	 * Renderers can be closed by default.
	 */
	public boolean isCloseAvailable() {
		return true;
	}

	public void removeNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	/**
	 * Handle restoration of the aspects initialization state.
	 * 
	 * @param state
	 */
	public void restoreState(Object state) {
	}

	/**
	 * Transfer the content of the aspect to the renderer.
	 * 
	 * @param content
	 */
	abstract public void setContent(Object content);

	/**
	 * The window is not stored, so getApplicationWindow stays null unless both methods are
	 * overridden.
	 */
	public void setApplicationWindow(IApplicationWindow part) {
		// nothing
	}

	/**
	 * @param component
	 */
	protected void setComponent(IComponent component) {
		this.component = component;
	}

	/**
	 * Get state to restore later on.
	 * 
	 * @return State to restore later on
	 */
	public Object storeState() {
		// Null means there is no state, and the base restoreState ignores whatever it gets.
		return null;
	}
}
