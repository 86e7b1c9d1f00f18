/*
 * Base for documents that wrap an implementation object, combining reference counting, a shared
 * file lock, attributes and event notification. The first acquire opens the document: it takes a
 * shared lock if the locator adapts to ILockSupport, then calls openImpl. The release of the last
 * reference closes it (lock released, closeImpl) and fires a DestroyedEvent; after that, both
 * acquire and release throw IllegalStateException. Named operations such as print, save and view
 * go through invoke, which holds a reference for the duration of the call. Attribute, change-flag
 * and locator updates are reported to listeners as AttributeChangedEvents.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.adapter.AdapterTools;
import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.DestroyedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.TransientLocator;
import de.obvara.tools.locking.ILock;
import de.obvara.tools.locking.ILockLevel;
import de.obvara.tools.locking.ILockSupport;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reporter.Reporter;

import java.util.ArrayList;
import java.util.List;

abstract public class CommonDocument implements IDocument {

	/**
	 * Plain Object keys that equal only themselves; they are used as the attribute key of
	 * AttributeChangedEvents for a change of everything, of the changed flag, or of the locator.
	 */
	public final static Object ATTR_ALL = new Object();

	public final static Object ATTR_CHANGED = new Object();

	public static final Object ATTR_LOCATOR = new Object();

	/**
	 * Attributes live in impl itself when it supports attributes, otherwise in a private
	 * AttributeMap.
	 */
	private final IAttributeSupport attributeSupport;

	/**
	 * When true, acquire records a handle per reference and release removes it, so
	 * getReferenceHandles lists outstanding references: the first is the document itself, and
	 * later ones are Exceptions whose stack traces show where each was taken.
	 */
	static public boolean DEBUG_REFERENCE_COUNT = false;

	private boolean changed = false;

	private boolean closed = false;

	private boolean open = false;

	private EventDispatcher dispatcher = new EventDispatcher(this);

	protected Object impl;

	private ILocator locator;

	/**
	 * Number of unmatched acquire calls: going from 0 to 1 opens the document, and going from 1 to
	 * 0 closes it.
	 */
	private int referenceCount = 0;

	private IDocumentType type;

	private ILock lock;

	private List referenceHandles = new ArrayList();

	protected CommonDocument(IDocumentType type, ILocator locator, Object impl) {
		super();
		this.type = type;
		this.locator = locator;
		this.impl = impl;
		if (this.impl instanceof IAttributeSupport) {
			this.attributeSupport = (IAttributeSupport) this.impl;
		} else {
			this.attributeSupport = new AttributeMap();
		}
		// The changed field is still false here, so with the base isChanged this is true only for
		// a TransientLocator not marked always unchanged.
		changed = isChanged();
	}

	public Object acquire() {
		Object referenceHandle = null;
		synchronized (this) {
			if (closed) {
				if (locator != null) {
					throw new IllegalStateException("document '"
							+ locator.getFullName() + "' already closed");
				} else {
					throw new IllegalStateException(
							"document '(no locator)' already closed");
				}
			}
			// Opening happens inside the monitor, so concurrent first acquirers open the document
			// only once.
			if (referenceCount == 0) {
				open();
			}
			referenceCount++;
		}
		// With debugging off the handle is null, and release ignores it.
		if (CommonDocument.DEBUG_REFERENCE_COUNT) {
			if (referenceCount == 1) {
				referenceHandle = this;
				referenceHandles.add(referenceHandle);
			} else {
				Exception e = new Exception();
				referenceHandle = e;
				referenceHandles.add(referenceHandle);
			}
		}
		return referenceHandle;
	}

	protected void acquireFileLock() {
		// Lock failures are swallowed, so the document still opens, just without a lock; other
		// holders can share it because the level is SHARED.
		ILockSupport locatorLockSupport = (ILockSupport) AdapterTools
				.getAdapter(getLocator(), ILockSupport.class);
		if (locatorLockSupport != null) {
			try {
				lock = locatorLockSupport.getLock();
				lock.acquire(this, ILockLevel.SHARED);
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	public void addNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	final protected void close() {
		// Marking closed first makes any later acquire or release throw.
		closed = true;
		releaseFileLock();
		closeImpl();
	}

	protected void closeImpl() {
		// do nothing
	}

	final public Object getAttribute(Object key) {
		return attributeSupport.getAttribute(key);
	}

	public String getContentType() {
		return getType().getDefaultMimeType();
	}

	public IDocument getDocument() {
		return this;
	}

	public Object getImpl() {
		return impl;
	}

	public ILocator getLocator() {
		return locator;
	}

	public String getLongName() {
		return locator.getFullName();
	}

	public int getReferenceCount() {
		return referenceCount;
	}

	public List getReferenceHandles() {
		return referenceHandles;
	}

	public String getShortName() {
		return locator.getLocalName();
	}

	public IDocumentType getType() {
		return type;
	}

	public Object invoke(String method, IArgs args) throws MethodException {
		// Holding a reference keeps the document open for the whole call, even if the method
		// releases the caller's own references.
		Object referenceHandle = acquire();
		// make a defensive copy of the args
		args = args.copy();
		// The document is added to the copied args so that interceptors and the target method can
		// reach the receiver.
		args.put("document", this);
		try {
			Object result = ObjectModelTools.invokeIntercept(
					this,
					dispatcher,
					method,
					args);
			return result;
		} finally {
			release(referenceHandle);
		}
	}

	public boolean isChanged() {
		if (changed) {
			return true;
		}
		// Documents at transient locators count as changed unless the locator says they are always
		// unchanged, e.g. content built in memory that was never saved.
		if ((locator instanceof TransientLocator)
				&& (!((TransientLocator) locator).isAlwaysUnchanged())) {
			return true;
		}
		return false;
	}

	final protected void open() {
		open = true;
		closed = false;
		acquireFileLock();
		openImpl();
	}

	protected void openImpl() {
		// do nothing
	}

	public void print() {
		Args args = Args.create();
		try {
			invoke("print", args);
		} catch (MethodException e) {
			// A MethodException is unwrapped to its cause and rethrown unchecked as a
			// TunnelingException; save and view do the same.
			Throwable ex = e.getCause() == null ? e : e.getCause();
			throw new TunnelingException(ex);
		}
	}

	public void release() {
		release(null);
	}

	public void release(Object referenceHandle) {
		synchronized (this) {
			if (closed) {
				if (locator != null) {
					throw new IllegalStateException("document '"
							+ locator.getFullName() + "' already closed");
				} else {
					throw new IllegalStateException(
							"document '(no locator)' already closed");
				}
			}
			// Example: after two acquires, the first release leaves the count at 1 and returns;
			// the second reaches 0, closes the document and fires DestroyedEvent.
			referenceCount--;
			if (CommonDocument.DEBUG_REFERENCE_COUNT) {
				referenceHandles.remove(referenceHandle);
			}
			if (referenceCount > 0) {
				return;
			}
			close();
		}
		// The event fires after leaving the monitor, so listeners do not run while holding the
		// document's lock.
		triggerEvent(new DestroyedEvent(this));
	}

	protected void releaseFileLock() {
		if (lock != null) {
			lock.release(this);
		}
		lock = null;
	}

	final public Object removeAttribute(Object key) {
		Object oldValue = attributeSupport.removeAttribute(key);
		// An event is fired only when a non-null value was actually removed.
		if (oldValue != null) {
			triggerEvent(new AttributeChangedEvent(this, key, oldValue, null));
		}
		return oldValue;
	}

	public void removeNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	public void save() {
		Args args = Args.create();
		try {
			invoke("save", args);
		} catch (MethodException e) {
			Throwable ex = e.getCause() == null ? e : e.getCause();
			throw new TunnelingException(ex);
		}
	}

	public void save(Object locator) {
		Args args = Args.create();
		args.put("locator", locator);
		try {
			invoke("save", args);
		} catch (MethodException e) {
			Throwable ex = e.getCause() == null ? e : e.getCause();
			throw new TunnelingException(ex);
		}

	}

	final public Object setAttribute(Object key, Object value) {
		Object oldValue = attributeSupport.setAttribute(key, value);
		boolean changed = false;

		// Decides whether to notify: null to null gives no event, null to "a" or "a" to null gives
		// an event, and "a" to an equal "a" gives none.
		if (oldValue == null) {
			changed = (value != null);
		} else if (value == null) {
			changed = true;
		} else {
			changed = !oldValue.equals(value);
		}
		if (changed) {
			triggerEvent(new AttributeChangedEvent(
					this,
					key,
					oldValue,
					value));
		}
		return oldValue;
	}

	protected void setChanged(boolean changed) {
		// This is a no-op when the flag is unchanged; the event carries null old and new values,
		// so listeners must call isChanged.
		if (changed == this.changed) {
			return;
		}
		this.changed = changed;
		triggerChangedChanged(null, null);
	}

	protected void setLocator(ILocator locator) {
		// Only a non-null locator equal to the current one is skipped, so setting null again still
		// fires an event.
		if ((locator != null) && locator.equals(this.locator)) {
			return;
		}
		// While open, the lock moves from the old locator to the new one.
		if (open) {
			releaseFileLock();
		}
		ILocator oldLocator = this.locator;
		this.locator = locator;
		if (open) {
			acquireFileLock();
		}
		triggerChangedLocator(oldLocator, locator);
	}

	protected void triggerChangedAll() {
		triggerEvent(new AttributeChangedEvent(
				this,
				CommonDocument.ATTR_ALL,
				null,
				null));
	}

	protected void triggerChangedChanged(Object oldValue, Object newValue) {
		triggerEvent(new AttributeChangedEvent(
				this,
				CommonDocument.ATTR_CHANGED,
				oldValue,
				newValue));
	}

	protected void triggerChangedLocator(Object oldLocator, Object newLocator) {
		triggerEvent(new AttributeChangedEvent(
				this,
				CommonDocument.ATTR_LOCATOR,
				oldLocator,
				newLocator));
	}

	protected void triggerEvent(Event event) {
		try {
			// Listener RuntimeExceptions are reported through Reporter and swallowed, so a failing
			// listener cannot abort a release or an attribute update.
			dispatcher.triggerEvent(event);
		} catch (RuntimeException e) {
			Reporter.get().reportError(
					"Error",
					"Unexpected error",
					e,
					0);
		}
	}

	public void view() {
		Args args = Args.create();
		try {
			invoke("view", args);
		} catch (MethodException e) {
			Throwable ex = e.getCause() == null ? e : e.getCause();
			throw new TunnelingException(ex);
		}
	}
}
