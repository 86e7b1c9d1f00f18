/*
 * Watches an IDocumentOutlet and turns the generic object callbacks of LifecycleWatchdog into
 * hooks typed for IDocument. arm adds the inherited lifecycle listener for InvokeIntercept and
 * InvokeAccept events on top of what the superclass registers, and disarm removes them again.
 * onObjectLifecycleEvent sends these two event kinds to the document hooks and passes every other
 * event to the superclass. Subclasses override the empty document hooks they need and implement
 * supports(IDocument) to choose which documents they care about.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.event.LifecycleWatchdog;
import de.obvara.tools.objectmodel.InvokeAccept;
import de.obvara.tools.objectmodel.InvokeIntercept;

public abstract class DocumentWatchdog extends LifecycleWatchdog {
	/**
	 * Taken from the constructor; the one-argument constructor passes true. When set, start()
	 * reads the outlet's document types after the superclass has started.
	 */
	private boolean replay = true;

	/**
	 * Create an new watchdog for <code>outlet</code>.
	 * 
	 * @param outlet
	 *            The object to watch.
	 */
	public DocumentWatchdog(IDocumentOutlet outlet) {
		this(outlet, true);
	}

	/**
	 * Create an new watchdog for <code>outlet</code>.
	 * 
	 * @param outlet
	 *            The object to watch.
	 * @param replay
	 *            If <code>true</code> the registered document types of the
	 *            outlet are visited on {@link #start()}
	 */
	public DocumentWatchdog(IDocumentOutlet outlet, boolean replay) {
		super(outlet);
		this.replay = replay;
	}

	@Override
	protected void arm(INotificationSupport dispatcher) {
		super.arm(dispatcher);
		dispatcher.addNotificationListener(InvokeIntercept.ID,
				listenObjectLifecycle);
		dispatcher.addNotificationListener(InvokeAccept.ID,
				listenObjectLifecycle);
	}

	@Override
	protected void disarm(INotificationSupport dispatcher) {
		// Listeners are removed before super.disarm, the reverse of the order in arm.
		dispatcher.removeNotificationListener(InvokeIntercept.ID,
				listenObjectLifecycle);
		dispatcher.removeNotificationListener(InvokeAccept.ID,
				listenObjectLifecycle);
		super.disarm(dispatcher);
	}

	/**
	 * Empty default hooks; a subclass overrides only the ones it needs.
	 */
	protected void documentCreated(IDocument document) {
		;
	}

	protected void documentDestroyed(IDocument document) {
		;
	}

	protected void documentInvokeAccept(IDocument document,
			InvokeAccept invokeAccept) {
		;
	}

	protected void documentInvokeIntercept(IDocument document,
			InvokeIntercept invokeIntercept) {
		;
	}

	/**
	 * The watched object is always the outlet given to the constructor, so this cast holds.
	 */
	protected IDocumentOutlet getOutlet() {
		return (IDocumentOutlet) getObject();
	}

	/**
	 * Final, so any object that is not an IDocument is rejected here, and subclasses only choose
	 * among documents.
	 */
	protected final boolean supports(Object object) {
		if (object instanceof IDocument) {
			return supports((IDocument) object);
		}
		return false;
	}

	protected abstract boolean supports(IDocument document);

	/**
	 * The source is cast to IDocument without a check, so these events must come from documents.
	 */
	protected final void myObjectInvokeAccept(Object source,
			InvokeAccept invokeAccept) {
		documentInvokeAccept((IDocument) source, invokeAccept);
	}

	protected final void myObjectInvokeIntercept(Object source,
			InvokeIntercept invokeIntercept) {
		documentInvokeIntercept((IDocument) source, invokeIntercept);
	}

	protected void objectCreated(Object object) {
		documentCreated((IDocument) object);
	}

	protected void objectDestroyed(Object object) {
		documentDestroyed((IDocument) object);
	}

	@Override
	protected void onObjectLifecycleEvent(Event event) {
		// InvokeIntercept is tested first, so an event that is both kinds reaches only the
		// intercept hook.
		if (event instanceof InvokeIntercept) {
			myObjectInvokeIntercept(event.getSource(),
					(InvokeIntercept) event);
		} else if (event instanceof InvokeAccept) {
			myObjectInvokeAccept(event.getSource(),
					(InvokeAccept) event);
		} else {
			super.onObjectLifecycleEvent(event);
		}
	}

	@Override
	public void start() {
		super.start();
		if (replay) {
			IDocumentType[] types = ((IDocumentOutlet) (getObject()))
					.getDocumentTypes();
			for (int i = 0; i < types.length; i++) {
				IDocumentType documentType = types[i];
			}
		}
	}
}
