package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.CommonDocument;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.stage.main.StageTools;
import com.rentatix.security.app.validation.details.StateNodeTools;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.standard.validation.VSSignatureContainer;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IVSTimestampContainer;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.adapter.AdapterTools;
import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.DestroyedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locking.ILock;
import de.obvara.tools.locking.ILockLevel;
import de.obvara.tools.locking.ILockSupport;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reporter.Reporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Basic implementation of {@link ISignedDocument}.<br>
 * Each document may be associated with one instance of this facility, accessing
 * the document attribute "signedDocument".
 */
public class SignedDocument implements ISignedDocument {

	// universal access method for signing containers
	public static final String METHOD_CONTAINER_VALIDATE = "validate";

	public static final String METHOD_CREATE_SIGNATURE_CONTAINER = "createSignatureContainer";

	public static class ChangeEvent extends Event {

		public static final EventType ID = new EventType(ChangeEvent.class
				.getName());

		private static final long serialVersionUID = 1L;

		public ChangeEvent(Object source) {
			super(source);
		}

		@Override
		public EventType getEventType() {
			return ID;
		}

	}

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	private static final Attribute ATTR_SIGNEDDOCUMENT = new Attribute(
			"signedDocument");

	private static final Attribute ATTR_LOCK = new Attribute("LOCK");

	/**
	 * Create a basic interface to a document's signing capabilities.
	 * 
	 * @param document
	 * @return
	 */
	protected static ISignedDocument create(IDocument document,
			IArgs args) {
		// The constructor already registers listeners and fires a change event. Each container
		// added afterwards fires another one.
		SignedDocument result = new SignedDocument(document);
		result.initSignatureContainers(args);
		return result;
	}

	/**
	 * Get the associated interface of this document.
	 * 
	 * @param document
	 *           The associated document.
	 * 
	 * @return The associated interface {@link ISignedDocument} of this
	 *         document.
	 */
	public synchronized static ISignedDocument getSignedDocument(
			IDocument document) {
		return getSignedDocument(document, Args.create());
	}

	/**
	 * 
	 * 
	 * @param document
	 * 
	 * @return The associated interface {@link ISignedDocument} of this
	 *         document.
	 */
	public synchronized static ISignedDocument getSignedDocument(
			IDocument document, IArgs args) {
		// Static synchronization ensures at most one instance per document, kept in the document
		// attribute until detach removes it.
		ISignedDocument result = (ISignedDocument) document
				.getAttribute(ATTR_SIGNEDDOCUMENT);
		if (result == null) {
			result = create(document, args);
			setSignedDocument(document, result);
		}
		return result;
	}

	/**
	 * Acquires a shared lock on the container's locator, if it supports locking, and stores it on
	 * the container so unlock can release it. Any failure leaves the container unlocked, and
	 * unlock then does nothing.
	 */
	protected static void lock(ISignatureContainer signature) {
		/*
		 * If the signature has a lock support; the signature has not to be
		 * changed until it is part of the SignedDocument.
		 */
		ILockSupport lockSupport = (ILockSupport) AdapterTools.getAdapter(
				signature.getLocator(), ILockSupport.class);
		if (lockSupport != null) {
			try {
				ILock lock = lockSupport.getLock();
				lock.acquire(signature, ILockLevel.SHARED);
				signature.setAttribute(ATTR_LOCK, lock);
			} catch (Exception e) {
				// ignore not alloawed to get the lock
			}
		}
	}

	public static ISignedDocument lookupSignedDocument(IAttributeSupport impl) {
		return (ISignedDocument) impl.getAttribute(ATTR_SIGNEDDOCUMENT);
	}

	protected static void setSignedDocument(IAttributeSupport document,
			ISignedDocument signedDocument) {
		document.setAttribute(ATTR_SIGNEDDOCUMENT, signedDocument);
	}

	protected static void unlock(ISignatureContainer signature) {
		ILock lock = (ILock) signature.getAttribute(ATTR_LOCK);
		if (lock == null) {
			return;
		}
		lock.release(signature);
		signature.removeAttribute(ATTR_LOCK);
	}

	/**
	 * The lock needed for coherent access to internal data structures at
	 * runtime. Is explicitly <em>not</em> the {@link #getDocument()} instance.
	 */
	private final Object LOCK = new Object();

	/**
	 * the temporary result identifier
	 */
	private long latestResultId = 0;

	private final EventDispatcher dispatcher;

	private final IDocument document;

	/**
	 * Remove this instance on destroy.
	 */
	private final INotificationListener listenDocumentDestroyed = new INotificationListener() {

		@Override
		public void handleEvent(Event evt) {
			detach();
		}
	};

	private final INotificationListener listenDocumentAttributeChanged = new INotificationListener() {

		@Override
		public void handleEvent(Event evt) {
			onDocumentAttributeChanged((AttributeChangedEvent) evt);
		}
	};

	/**
	 * list of attached sign containers.
	 * 
	 */
	private final List signatureContainers;

	/**
	 * Construct a {@link SignedDocument}.
	 * 
	 */
	private SignedDocument(IDocument document) {
		super();
		this.document = document;
		this.dispatcher = new EventDispatcher(this);
		this.signatureContainers = new ArrayList(3);
		initialize();
	}

	/**
	 * {@inheritDoc}
	 */
	public void addChangeEventListener(INotificationListener listener) {
		dispatcher.addNotificationListener(ChangeEvent.ID, listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void addSignatureContainer(ISignatureContainer container) {
		synchronized (this) {
			if (signatureContainers.contains(container))
				return;
			// An equal container is ignored without a change event. A different container with the
			// same locator replaces the present one, which is unlocked before the new one is locked.
			ISignatureContainer present = lookupContainer(container.getLocator());
			if (present != null) {
				basicRemoveSignatureContainer(present);
			}
			basicAddSignatureContainer(container);
		}
		triggerChangeEvent();
	}

	/**
	 * Add a new signature entry.
	 * 
	 * @param container
	 */
	synchronized private void basicAddSignatureContainer(
			ISignatureContainer container) {
		lock(container);
		signatureContainers.add(container);
		setSignedDocument(container, this);
	}

	/**
	 * Remove an existing signature entry.
	 * 
	 * @param container
	 */
	synchronized private void basicRemoveSignatureContainer(
			ISignatureContainer container) {
		signatureContainers.remove(container);
		setSignedDocument(container, null);
		unlock(container);
	}

	/**
	 * Validate all attached signature containers in the current thread.
	 */
	protected void basicValidate(IArgs args) {
		// The start time doubles as a result id: a run whose id is older than the last stored
		// result drops its own results. Two runs started in the same millisecond get equal ids,
		// and both keep their results.
		long resultId = System.currentTimeMillis();
		Object documentLock = null;
		// A document with unsaved changes is not validated. This returns without a status report
		// or change event; its states were already released when the changed flag was set.
		if (getDocument().isChanged()) {
			return;
		}
		try {
			// If the document cannot be acquired, validation is skipped silently. The try/finally
			// starts only after this, so release is never called without a successful acquire.
			documentLock = getDocument().acquire();
		} catch (RuntimeException e) {
			return;
		}
		Reporter.get().reportActivityStart(
				Msg.getString("SignedDocument.Validating"), 0);
		try {
			boolean signaturePresent = false;
			// Iterates a copy, so containers may be added or removed while the (possibly long)
			// validation runs.
			for (Iterator iterator = containerIterator(); iterator.hasNext();) {
				ISignatureContainer container = (ISignatureContainer) iterator
						.next();
				// Decides which status message is shown. A container counts as soon as it holds
				// entries, even if its validation fails below.
				if (!signaturePresent) {
					if (container.getSize() > 0) {
						signaturePresent = true;
					}
				}
				try {
					// forward interruption of current thread
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					IVSSignatureContainer state = (IVSSignatureContainer) ObjectModelTools
							.invoke(container, METHOD_CONTAINER_VALIDATE, args);
					// Checked after the possibly slow validate call, so an older run finishing
					// late cannot overwrite states stored by a newer one. break, not return, so
					// the status report and change event still happen.
					synchronized (LOCK) {
						if (resultId < latestResultId) {
							// a more recent validation has ended already, so
							// just exit
							break;
						}
						latestResultId = resultId;
					}
					VSSignatureContainer.setSignatureContainerState(container,
							state);
				} catch (MethodException e) {
					// Interruption is treated like cancellation. Any other failure is reported and
					// the loop continues with the next container.
					if (e.getCause() instanceof InterruptedException) {
						return;
					}
					Reporter.get()
							.reportError(
									Msg
											.getString("SignedDocument.reportError.title"),
									e.getLocalizedMessage(), e,
									0);
				}
			}
			if (signaturePresent) {
				Reporter.get().reportStatus(
						Msg.getString("SignedDocument.activity.verifying.done",
								getDocument().getShortName()),
						0);
			} else {
				Reporter
						.get()
						.reportStatus(
								Msg
										.getString(
												"SignedDocument.activity.verifying.nosignatures",
												getDocument().getShortName()),
								0);
			}
		} finally {
			getDocument().release(documentLock);
			Reporter.get().reportActivityEnd();
		}
		redraw();
		triggerChangeEvent();
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized Iterator containerIterator() {
		// make a copy of the current list. If we iterate over the
		// original list, we could throw ConcurrentModificationExceptions
		return new ArrayList(signatureContainers).iterator();
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator containerStateIterator() {
		return new Iterator() {
			Iterator iterator = containerIterator();

			public boolean hasNext() {
				return iterator.hasNext();
			}

			public Object next() {
				ISignatureContainer container = (ISignatureContainer) iterator
						.next();
				Object state = VSSignatureContainer
						.getSignatureContainerState(container);
				if (state == null) {
					// A container that was never validated, or whose state was released, yields a
					// new, unstored state object.
					state = new VSSignatureContainer(container);
				}
				return state;
			}

			// Removal is ignored, since the iterator works on a copy.
			public void remove() {
				// nop
			}

		};
	}

	/**
	 * {@inheritDoc}
	 */
	public void detach() {
		// The attribute is removed first, so a later getSignedDocument builds a fresh instance.
		// Containers are removed from a copy, unlocking each one.
		document.removeAttribute(ATTR_SIGNEDDOCUMENT);
		document.removeNotificationListener(DestroyedEvent.ID,
				listenDocumentDestroyed);
		document.removeNotificationListener(AttributeChangedEvent.ID,
				listenDocumentAttributeChanged);
		for (Iterator iterator = containerIterator(); iterator.hasNext();) {
			removeSignatureContainer((ISignatureContainer) iterator.next());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public IDocument getDocument() {
		return document;
	}

	/**
	 * "Best" means the lowest getState() value, and undefined states are never chosen as best.
	 * Ties in date or state keep the first one met. Returns null when there are no containers or
	 * no entries.
	 */
	protected IValidationState getReferenceState(IVSSignedDocument doc) {
		// glance over all signatures / timestamps to find the reference for the
		// document. This will be either:
		// 1. the latest primaryDate of all signatures - if available
		// 2. the most positive state of all signatures - if any
		// 3. the latest timestamp - if available
		// 4. the most positive timestamp - if any
		IVSSignatureEntry timestampEntryWithLatestPrimaryDate = null;
		Date latestPrimaryDate = null;
		IVSSignatureEntry timestampEntryWithBestState = null;

		IVSTimestampContainer timestampWithLatestPrimaryDate = null;
		Date latestTimestampDate = null;
		IVSTimestampContainer timestampWithBestState = null;

		for (Iterator iter = doc.getSignatureContainerStates().iterator(); iter
				.hasNext();) {
			IVSSignatureContainer containerState = (IVSSignatureContainer) iter
					.next();
			if (containerState instanceof IVSTimestampContainer) {
				IVSTimestampContainer tsContainerState = (IVSTimestampContainer) containerState;
				// check if the latest timestamp is available
				try {
					// Any failure reading the generation time is only logged. The timestamp is
					// still considered for the best state below.
					Date primaryDate = tsContainerState.getTimestampState()
							.getTimestamp().getTimestampInfo().getGenTime();
					if (primaryDate != null) {
						if ((latestTimestampDate == null)
								|| (latestTimestampDate.before(primaryDate))) {
							latestTimestampDate = primaryDate;
							timestampWithLatestPrimaryDate = tsContainerState;
						}
					}
				} catch (Exception e) {
					Log.log(Level.WARNING, e.getMessage(), e);
				}
				if (!tsContainerState.isUndefined()) {
					if ((timestampWithBestState == null)
							|| (tsContainerState.getState() < timestampWithBestState
									.getState())) {
						timestampWithBestState = tsContainerState;
					}
				}
			} else {
				// A container without an entry list contributes nothing.
				List sc = containerState.getSignatureEntryStates();
				if (null != sc) {
					for (Iterator iter2 = sc.iterator(); iter2.hasNext();) {
						IVSSignatureEntry scState = (IVSSignatureEntry) iter2
								.next();
						// check if the latest primaryDate is available
						Date primaryDate = scState.getPrimaryDate();
						if (primaryDate != null) {
							if ((latestPrimaryDate == null)
									|| latestPrimaryDate.before(primaryDate)) {
								latestPrimaryDate = primaryDate;
								timestampEntryWithLatestPrimaryDate = scState;
							}
						}
						if (!scState.isUndefined()) {
							if ((timestampEntryWithBestState == null)
									|| (scState.getState() < timestampEntryWithBestState
											.getState())) {
								timestampEntryWithBestState = scState;
							}
						}
					}
				}
			}
		}
		IValidationState result;
		if (timestampEntryWithLatestPrimaryDate != null) {
			result = timestampEntryWithLatestPrimaryDate;
		} else if (timestampEntryWithBestState != null) {
			result = timestampEntryWithBestState;
		} else if (timestampWithLatestPrimaryDate != null) {
			result = timestampWithLatestPrimaryDate;
		} else {
			result = timestampWithBestState;
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public IVSSignedDocument getState() {
		// Builds a new snapshot on every call, reflecting the states stored at that moment.
		VSSignedDocument state = VSSignedDocument.create(this);
		updateTargetState(state);
		return state;
	}

	/**
	 * Initialize the instance.
	 */
	protected void initialize() {
		document.addNotificationListener(DestroyedEvent.ID,
				listenDocumentDestroyed);
		document.addNotificationListener(AttributeChangedEvent.ID,
				listenDocumentAttributeChanged);
		triggerChangeEvent();
	}

	private void initSignatureContainers(IArgs args) {
		try {
			// A MethodException here leaves the instance with zero containers.
			List l = (List) document.invoke(METHOD_CREATE_SIGNATURE_CONTAINER,
					args);
			for (Iterator iterator = l.iterator(); iterator.hasNext();) {
				ISignatureContainer container = (ISignatureContainer) iterator
						.next();
				addSignatureContainer(container);
			}
		} catch (MethodException e) {
			// no signatures possible...
			Log.log(Level.INFO, "document type doesn't support signatures", e);
		}
		// the containers the registered resolvers find beside the document, e.g. archive validation data
		for (ISignatureContainer container : SignatureContainerTools.createExternalContainers(document,
				SignatureContainerTools.collectExternalSignatures(document, args), args)) {
			if (lookupContainer(container.getLocator()) == null) {
				addSignatureContainer(container);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isChanged() {
		return getDocument().isChanged();
	}

	protected ISignatureContainer lookupContainer(ILocator signatureContainer) {
		if (signatureContainer == null) {
			return null;
		}
		for (Iterator iterator = signatureContainers.iterator(); iterator
				.hasNext();) {
			ISignatureContainer current = (ISignatureContainer) iterator.next();
			ILocator currentLocator = current.getLocator();
			// Matches by the same locator instance or by an equal full name.
			if (currentLocator == signatureContainer) {
				return current;
			}
			if (currentLocator != null && signatureContainer != null) {
				// compare attributes
				if (currentLocator.getFullName().equals(
						signatureContainer.getFullName())) {
					return current;
				}
			}
		}
		return null;
	}

	/**
	 * Handle possible modification of the owning documents changed attribute.
	 * 
	 * @param evt
	 */
	protected void onDocumentAttributeChanged(AttributeChangedEvent evt) {
		// we are only interested in changes of CommonDocument.ATTR_CHANGED
		Object attribute = evt.getAttribute();
		// The attribute is compared by identity.
		if (attribute == CommonDocument.ATTR_CHANGED) {
			onDocumentChangeChanged();
			return;
		}

	}

	/**
	 * The changed attribute of our document has changed.
	 */
	private void onDocumentChangeChanged() {
		// release the validation states when the document was modified
		if (isChanged()) {
			releaseStates();
		}
		redraw();
		triggerChangeEvent();
	}

	private void redraw() {
		// Nop
	}

	/**
	 * Release the validation states of all containers. Each container releases
	 * its reference validation state.
	 */
	protected void releaseStates() {
		// release each container states
		for (Iterator iterator = containerIterator(); iterator.hasNext();) {
			ISignatureContainer container = (ISignatureContainer) iterator
					.next();
			VSSignatureContainer.setSignatureContainerState(container, null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeChangeEventListener(INotificationListener listener) {
		dispatcher.removeNotificationListener(ChangeEvent.ID, listener);
	}

	/**
	 * remove a signature entry
	 * 
	 * @param container
	 */
	synchronized public void removeSignatureContainer(
			ISignatureContainer container) {
		basicRemoveSignatureContainer(container);
		triggerChangeEvent();
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized int size() {
		return signatureContainers.size();
	}

	/**
	 * Trigger a change event for the signed document
	 */
	protected void triggerChangeEvent() {
		dispatcher.triggerEvent(new ChangeEvent(this));
	}

	protected void updateTargetState(VSSignedDocument state) {
		// the document state is derived from the reference state found by
		// getReferenceState
		IValidationState reference = getReferenceState(state);
		// With no reference state, the document gets increaseState(2).
		if (null == reference) {
			state.increaseState(2);
		} else {
			// copy maximum state from a child
			state.increaseState(reference.getState());
			// Even when the reference itself is valid, a warning anywhere in the document tree
			// adds an error message to the document state.
			if (reference.isValid()) {
				// only for non error states...
				if (StateNodeTools.createNode(state).isWarning()) {
					// - so the document also shows a warning
					state.addMessage(ValidationMessage.createError(Msg
							.getString("SignedDocument.errorReferenceSignatureHasWarnings"))); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Validate the document, either blocking or in the background.
	 * 
	 * @param args 
	 * @param block 
	 * 
	 * @return the validation state if blocking, <code>null</code> otherwise
	 */
	public IVSSignedDocument validate(final IArgs args, boolean block) {
		// Blocking runs on the caller's thread and returns a snapshot. Otherwise the work goes to
		// the high-priority executor, null is returned, and listeners learn the result through the
		// change event.
		if (block) {
			basicValidate(args);
			return getState();
		}
		// validation is asynchronous; return immediately
		Runnable task = new Runnable() {
			public void run() {
				basicValidate(args);
			}
		};
		StageTools.getExecutorServiceHigh().submit(task);
		return null;
	}

}
