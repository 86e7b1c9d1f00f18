/*
 * Registry of document types with maps from file extensions and mime types to those types, and an
 * event source for changes. Registering or unregistering a type updates the id map under the
 * object's lock, subscribes to or drops the type's CreatedEvent, and then fires an
 * AttributeChangedEvent on "documentTypes". CreatedEvents from registered types are re-fired
 * through this outlet's dispatcher, so listeners on the outlet also see document creation.
 * Extension and mime keys are stored in lower case, and lookups lower-case their input.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.CreatedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StandardDocumentOutlet implements IDocumentOutlet {

	/**
	 * Lower-cased extension without a dot, mapped to its document type.
	 */
	private Map extensionsToType = new HashMap();

	/**
	 * Lower-cased extension mapped to its display name, which is the extension itself when none
	 * was given.
	 */
	private Map extensionsToName = new HashMap();

	/**
	 * Lower-cased mime type mapped to its document type.
	 */
	private Map mimeTypesToType = new HashMap();

	/**
	 * Type id mapped to the type; every access is synchronized on this.
	 */
	private Map documentTypes = new HashMap();

	private IDocumentRegistry documentRegistry = new StandardDocumentRegistry();

	private EventDispatcher dispatcher = new EventDispatcher(this);

	/**
	 * Subscribed to each registered type, it forwards that type's CreatedEvent to the outlet's own
	 * listeners.
	 */
	private INotificationListener listenDocumentCreated = new INotificationListener() {
		public void handleEvent(Event event) {
			documentCreated(event);
		}
	};

	@Override
	public void addNotificationListener(EventType eventType,
			INotificationListener listener) {
		this.dispatcher.addNotificationListener(eventType, listener);
	}

	protected IDocumentType basicLookupDocumentType(String id) {
		// Java locks are reentrant, so registerDocumentType can call this while already holding
		// the lock.
		synchronized (this) {
			return (IDocumentType) documentTypes.get(id);
		}
	}

	protected void documentCreated(Event event) {
		triggerEvent(event);
	}

	@Override
	public IDocumentRegistry getDocumentRegistry() {
		return documentRegistry;
	}

	@Override
	public IDocumentType[] getDocumentTypes() {
		synchronized (this) {
			return (IDocumentType[]) documentTypes.values().toArray(
					new IDocumentType[documentTypes.size()]);
		}
	}

	@Override
	public String[] getExtensionNames(IDocumentType type) {
		List result = new ArrayList();
		for (Iterator it = extensionsToType.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Types are matched by id, not identity, so a different instance with the same id also
			// counts.
			if (((IDocumentType) entry.getValue()).getId().equals(type.getId())) {
				String extension = (String) entry.getKey();
				result.add(extensionsToName.get(extension));
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	@Override
	public String[] getExtensions(IDocumentType type) {
		List result = new ArrayList();
		for (Iterator it = extensionsToType.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (((IDocumentType) entry.getValue()).getId().equals(type.getId())) {
				result.add((String) entry.getKey());
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	@Override
	public String[] getMimeTypes(IDocumentType type) {
		List result = new ArrayList();
		for (Iterator it = mimeTypesToType.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (((IDocumentType) entry.getValue()).getId().equals(type.getId())) {
				// Keys are trimmed only here, on output; lookups use the key exactly as it was
				// stored.
				result.add(((String) entry.getKey()).trim());
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	@Override
	public IDocumentType lookupDocumentType(String id) {
		return basicLookupDocumentType(id);
	}

	@Override
	public IDocumentType lookupDocumentTypeForExtension(String extension) {
		// Lower-cases the argument to match how registerExtension stores keys, so "PDF" finds a
		// type registered as "pdf".
		return (IDocumentType) extensionsToType.get(extension.toLowerCase());
	}

	@Override
	public IDocumentType lookupDocumentTypeForMimeType(String mimetype) {
		return (IDocumentType) mimeTypesToType.get(mimetype.toLowerCase());
	}

	@Override
	public void registerDocumentType(IDocumentType documentType) {
		String id = documentType.getId();
		synchronized (this) {
			// Check and insert share one lock, so two threads cannot both register the same id; a
			// duplicate id throws.
			if (basicLookupDocumentType(id) != null) {
				throw new IllegalStateException("IDocumentType '" + id
						+ "' already registered");
			}
			documentTypes.put(documentType.getId(), documentType);
			documentType.addNotificationListener(CreatedEvent.ID,
					listenDocumentCreated);
		}
		// Fired after the lock is released, so listeners run without holding the outlet's monitor.
		triggerEvent(new AttributeChangedEvent(this, "documentTypes", null,
				documentType));
	}

	@Override
	public void registerExtension(String extension, IDocumentType type) {
		// format is "extension" or "extension|name"
		String[] comp = extension.split("\\|"); //$NON-NLS-1$
		// Example: "PDF | Portable Document" splits into ext "pdf" and name "Portable Document";
		// plain "Txt" gives ext "txt" and name "txt".
		String ext = comp[0].trim().toLowerCase();
		String name = ext;
		if (comp.length > 1) {
			name = comp[1].trim();
		}
		// A later registration of the same extension replaces the earlier type and name.
		extensionsToType.put(ext, type);
		extensionsToName.put(ext, name);
		DocumentTools.registerExtension(ext, name);
	}

	@Override
	public void registerMimeType(String mimetype, IDocumentType type) {
		mimeTypesToType.put(mimetype.toLowerCase(), type);
	}

	@Override
	public void removeNotificationListener(EventType eventType,
			INotificationListener listener) {
		this.dispatcher.removeNotificationListener(eventType, listener);
	}

	protected void triggerEvent(Event event) {
		this.dispatcher.triggerEvent(event);
	}

	@Override
	public void unregisterDocumentType(IDocumentType documentType) {
		String id = documentType.getId();
		IDocumentType oldDocumentType;
		synchronized (this) {
			// Unregistering an unknown id does nothing and fires no event.
			oldDocumentType = (IDocumentType) documentTypes.remove(id);
			if (oldDocumentType != null) {
				oldDocumentType.removeNotificationListener(CreatedEvent.ID,
						listenDocumentCreated);
			}
		}
		if (oldDocumentType != null) {
			triggerEvent(new AttributeChangedEvent(this, "documentTypes",
					oldDocumentType, null));
		}
	}
}
