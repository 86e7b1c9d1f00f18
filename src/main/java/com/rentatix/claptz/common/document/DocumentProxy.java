/*
 * Forwards IDocument calls to a document obtained from the subclass's realize on first need, and
 * keeps it until its reference count drops to zero. A non-lazy proxy must be acquired before use
 * and throws IllegalStateException otherwise. A lazy proxy realizes itself on first access through
 * check and tolerates one release before realization. Attribute accessors are final, so subclasses
 * cannot change their forwarding.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.MethodException;

/**
 * An abstract {@link IDocument} that is derived from another document that is
 * usually ONLY created on demand.
 * 
 */
public abstract class DocumentProxy implements IDocument {

	private IDocument document;

	private final boolean lazy;

	/**
	 * Set when a lazy proxy is released while unrealized; a second such release throws, and
	 * acquire clears it.
	 */
	private boolean lazyReleased = false;

	public DocumentProxy() {
		super();
		this.lazy = false;
	}

	public DocumentProxy(boolean lazy) {
		this.lazy = lazy;
	}

	public Object acquire() {
		this.lazyReleased = false;
		// When unrealized, realizing counts as the acquisition and the proxy itself is returned;
		// later calls forward acquire to the realized document and return its result.
		if (basicGetDocument() == null) {
			// will setup to acquire lazy
			getRealized();
			return this;
		} else {
			return getRealized().acquire();
		}
	}

	public void addNotificationListener(EventType eventType,
			INotificationListener listener) {
		check();
		document.addNotificationListener(eventType, listener);
	}

	/**
	 * @return The actual already realized document object... just for internal
	 *         use
	 */
	protected Object basicGetDocument() {
		return document;
	}

	protected void check() {
		if (document == null) {
			if (!isLazy()) {
				throw new IllegalStateException(
						"must acquire document before use"); //$NON-NLS-1$
			}
			acquire();
		}
	}

	public final Object getAttribute(Object id) {
		check();
		return document.getAttribute(id);
	}

	public String getContentType() {
		check();
		return document.getContentType();
	}

	public Object getImpl() {
		check();
		return document.getImpl();
	}

	public ILocator getLocator() {
		check();
		return document.getLocator();
	}

	public String getLongName() {
		check();
		return document.getLongName();
	}

	/**
	 * Synchronized so that concurrent first calls realize the document only once.
	 */
	synchronized public IDocument getRealized() {
		if (document == null) {
			document = realize();
		}
		return document;
	}

	public int getReferenceCount() {
		// Reports 0 without realizing, so querying the count never triggers realize.
		if (basicGetDocument() == null) {
			return 0;
		} else {
			return getRealized().getReferenceCount();
		}
	}

	public String getShortName() {
		check();
		return document.getShortName();
	}

	public IDocumentType getType() {
		check();
		return document.getType();
	}

	public Object invoke(String functor, IArgs args) throws MethodException {
		check();
		return document.invoke(functor, args);
	}

	public boolean isChanged() {
		check();
		return document.isChanged();
	}

	/**
	 * @return True if on-the-fly acquisition/release is allowed
	 */
	public boolean isLazy() {
		return lazy;
	}

	/**
	 * Realize the document when needed.
	 * 
	 * @return The realized document
	 */
	protected abstract IDocument realize();

	public void release() {
		this.release(null);
	}

	public void release(Object id) {
		if (document == null) {
			if (!isLazy()) {
				throw new IllegalStateException(
						"must acquire document before use"); //$NON-NLS-1$
			}
			if (lazyReleased) {
				throw new IllegalStateException("document already closed"); //$NON-NLS-1$
			}
			lazyReleased = true;
		} else {
			document.release(id);
			// Dropping the reference at zero makes the next use realize again; a
			// DocumentDocumentProxy, for example, then acquires its base document once more.
			if (document.getReferenceCount() == 0) {
				document = null;
			}
		}
	}

	public final Object removeAttribute(Object id) {
		check();
		return document.removeAttribute(id);
	}

	public void removeNotificationListener(EventType eventType,
			INotificationListener listener) {
		check();
		document.removeNotificationListener(eventType, listener);
	}

	public final Object setAttribute(Object id, Object attribute) {
		check();
		return document.setAttribute(id, attribute);
	}

}
