package de.obvara.viewer.common;

import de.obvara.document.model.IDocument;
import de.obvara.processor.document.common.CommonDocumentProcessor;
import de.obvara.processor.document.model.IViewer;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.factory.IFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base viewer with its own event dispatcher. Listeners added here receive every event passed to
 * triggerEvent.
 */
public abstract class CommonDocumentViewer<D extends IDocument<DI>, DI> extends CommonDocumentProcessor<D, DI, Void>
		implements IViewer<D, DI, Void> {
	private static final Logger Log = PACKAGE.Log;

	private final EventDispatcher dispatcher;

	public CommonDocumentViewer(IFactory factory, D document) {
		super(factory, document);
		// The viewer itself is the source of dispatched events.
		this.dispatcher = new EventDispatcher(this);
	}

	@Override
	public void addNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	protected DI getDocumentImpl() {
		return getDocument().getImpl();
	}

	@Override
	public void removeNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	/**
	 * A value has changed. Notify all listeners.
	 * <p>
	 * 
	 * @param attribute
	 */
	protected void triggerChanged(final Object attribute, final Object oldValue, final Object newValue) {
		triggerEvent(new AttributeChangedEvent(this, attribute, oldValue, newValue));
	}

	/**
	 * A value has changed. Notify all listeners.
	 * <p>
	 * 
	 * @param event
	 */
	protected void triggerEvent(final Event event) {
		// Note that we make all event handling robust. Even if the causer of a
		// change throws an exception with his event handler we must continue
		// operation.
		try {
			// A RuntimeException from any listener is logged at WARNING and swallowed, so the
			// caller's state change still completes. Errors still propagate.
			dispatcher.triggerEvent(event);
		} catch (RuntimeException e) {
			Log.log(Level.WARNING, "error in event handler", e); //$NON-NLS-1$
		}
	}

}
