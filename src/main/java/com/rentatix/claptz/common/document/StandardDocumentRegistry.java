/*
 * Keeps open documents keyed by their locator and keeps that map current by listening to each
 * registered document. A DestroyedEvent removes the document; an AttributeChangedEvent on the
 * locator attribute moves it from the old locator key to the new one. Documents without a locator
 * are rejected, since the locator is the key.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.DestroyedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.locator.ILocator;

import java.util.HashMap;
import java.util.Map;

public class StandardDocumentRegistry implements IDocumentRegistry {

	/**
	 * Locator mapped to its document; at most one document per locator, and a later registration
	 * under an equal locator replaces the earlier one.
	 */
	private Map documents = new HashMap();

	private INotificationListener listenDocumentDestroyed = new INotificationListener() {
		public void handleEvent(Event event) {
			onDocumentDestroyed(event);
		}
	};

	private INotificationListener listenDocumentChanged = new INotificationListener() {
		public void handleEvent(Event event) {
			onDocumentChanged(event);
		}
	};

	@Override
	synchronized public IDocument[] getDocuments() {
		return (IDocument[]) documents.values().toArray(
				new IDocument[documents.size()]);
	}

	@Override
	public IDocument lookupDocument(ILocator locator) {
		synchronized (documents) {
			return (IDocument) documents.get(locator);
		}
	}

	protected void onDocumentChanged(Event event) {
		AttributeChangedEvent attributeEvent = (AttributeChangedEvent) event;
		// Only changes to the locator attribute move the entry; other attribute changes are
		// ignored.
		if (attributeEvent.getAttribute() == CommonDocument.ATTR_LOCATOR) {
			replaceLocator((IDocument) event.getSource(),
					(ILocator) attributeEvent.getOldValue(),
					(ILocator) attributeEvent.getNewValue());
		}
	}

	protected void onDocumentDestroyed(Event event) {
		// A destroyed document unregisters itself, which also removes both listeners.
		unregisterDocument((IDocument) event.getSource());
	}

	@Override
	public void registerDocument(IDocument document) {
		// A null locator is rejected because the map is keyed by it.
		if (document.getLocator() == null) {
			throw new IllegalArgumentException(
					"document locator must not be null");
		}
		synchronized (documents) {
			documents.put(document.getLocator(), document);
			document.addNotificationListener(DestroyedEvent.ID,
					listenDocumentDestroyed);
			document.addNotificationListener(AttributeChangedEvent.ID,
					listenDocumentChanged);
		}
	}

	protected synchronized void replaceLocator(IDocument document,
			ILocator oldLocator, ILocator newLocator) {
		synchronized (documents) {
			// Example: a document saved from locator A to B is removed under A and stored under B,
			// so lookupDocument(B) now finds it.
			documents.remove(oldLocator);
			documents.put(newLocator, document);
		}
	}

	@Override
	synchronized public int size() {
		return documents.size();
	}

	@Override
	public void unregisterDocument(IDocument document) {
		synchronized (documents) {
			document.removeNotificationListener(DestroyedEvent.ID,
					listenDocumentDestroyed);
			document.removeNotificationListener(AttributeChangedEvent.ID,
					listenDocumentChanged);
			// The entry is removed under the document's current locator, which replaceLocator
			// keeps in step with the map keys.
			documents.remove(document.getLocator());
		}
	}

}
