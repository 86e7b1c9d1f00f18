package com.rentatix.application.processor;

import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.ui.IComponent;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;

/**
 * A wrapper for components that should be integrated within an application
 * window element. Such viewers need extra informations like
 * <code>getTip()</code>.
 */
public abstract class ViewPartProcessor extends CommonProcessor implements
		IViewPart {
	public static final String ARG_LABELPREFIX = "labelPrefix";

	private String labelPrefix = null;

	private IApplicationWindow applicationWindow;

	private IComponent component;

	/**
	 * A single listener instance is kept so that the same object can later be removed from the old
	 * window.
	 */
	private final INotificationListener listenWindowChange = new INotificationListener() {

		public void handleEvent(Event event) {
			onApplicationWindowChanged((AttributeChangedEvent) event);
		}
	};

	private boolean closeAvailable = true;

	public ViewPartProcessor(IProcessorFactory delegate) {
		super(delegate);
	}

	/**
	 * Subclasses override this to supply a label. Null makes getLabel fall back to the prefix or
	 * to the factory id.
	 */
	protected String basicGetLabel() {
		return null;
	}

	/**
	 * @see com.rentatix.claptz.application.model.IViewPart#getApplicationWindow()
	 */
	public IApplicationWindow getApplicationWindow() {
		return applicationWindow;
	}

	/**
	 * @see com.rentatix.claptz.application.model.IViewPart#getComponent()
	 */
	public IComponent getComponent() {
		return component;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return getTip();
	}

	/**
	 * Get the label for this viewer.
	 * 
	 * Without a label prefix this is the basic label or, if there is none, the
	 * id of the processor factory. With a prefix the basic label is appended
	 * in brackets when present.
	 */
	public String getLabel() {
		// Examples: prefix "View" with label "Doc" gives "View [Doc]". Prefix "View" with a null
		// or "" label gives "View". No prefix and a null label gives the factory id. No prefix and
		// a "" label gives "".
		String label = basicGetLabel();
		String prefix = getLabelPrefix();
		if (prefix == null) {
			return label == null ? getProcessorFactory().getId() : label;
		} else if (label == null || label.length() == 0) {
			return prefix;
		} else {
			return prefix + " [" + label + "]";
		}
	}

	public String getLabelPrefix() {
		return labelPrefix;
	}

	/**
	 * @return Returns the tip.
	 */
	public String getTip() {
		return getLabel();
	}

	/**
	 * @return Returns the closeAvailable.
	 * @see com.rentatix.claptz.application.model.IViewPart#isCloseAvailable()
	 */
	public boolean isCloseAvailable() {
		return closeAvailable;
	}

	/**
	 * Hook called for every AttributeChangedEvent of the current window; it does nothing by
	 * default.
	 */
	protected void onApplicationWindowChanged(AttributeChangedEvent event) {
	}

	/**
	 * @see com.rentatix.claptz.application.model.IViewPart#setApplicationWindow(com.rentatix.claptz.application.model.IApplicationWindow)
	 */
	public void setApplicationWindow(IApplicationWindow applicationWindow) {
		// Detach from the old window first so its events stop arriving. Passing null only
		// detaches.
		if (this.applicationWindow != null) {
			this.applicationWindow.removeNotificationListener(
					AttributeChangedEvent.ID, listenWindowChange);
		}
		this.applicationWindow = applicationWindow;
		if (this.applicationWindow != null) {
			this.applicationWindow.addNotificationListener(
					AttributeChangedEvent.ID, listenWindowChange);
		}
	}

	/**
	 * @param newvalue
	 *            The closeAvailable to set.
	 */
	public void setCloseAvailable(boolean newvalue) {
		this.closeAvailable = newvalue;
	}

	protected void setComponent(IComponent component) {
		this.component = component;
	}

	public void setLabelPrefix(String labelPrefix) {
		this.labelPrefix = labelPrefix;
	}
}
