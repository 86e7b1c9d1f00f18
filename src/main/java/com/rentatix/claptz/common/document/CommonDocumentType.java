/*
 * Base for document types that build documents and keep them in the registry from DocumentOutlet,
 * keyed by locator. createFromImpl and createFromLocator first look for a registered document. On
 * a miss, each create method builds one through an abstract basic hook, acquires it once on the
 * caller's behalf, registers it and fires a CreatedEvent from this type; a document found in the
 * registry is simply acquired again. The type also derives names and locators for in-memory
 * content, lazily builds preferences from a configured name, and dispatches named operations
 * through invoke with its id in the args.
 */
package com.rentatix.claptz.common.document;

import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.event.CreatedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorSupport;
import de.obvara.tools.locator.StringLocator;
import de.obvara.tools.locator.TransientLocator;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.NullPreferences;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.result.ILiteralResult;
import de.obvara.tools.string.StringTools;

import java.io.IOException;

import org.dom4j.Element;

abstract public class CommonDocumentType implements IDocumentType,
		IPresentationSupport, IExtensionConfigurable, IPreferencesSupport {
	/**
	 * Shared by every document type: each createName call increments it, so numeric suffixes keep
	 * rising across all types.
	 */
	static private int COUNTER = 0;

	private String id;

	private EventDispatcher dispatcher = new EventDispatcher(this);

	private String preferencesName;

	private IPreferences preferences;

	private String defaultExtension;

	private String defaultMimeType;

	public CommonDocumentType() {
		super();
		// The id defaults to the class name until configure finds an "id" attribute.
		this.id = getClass().getName();
	}

	public void addNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	protected abstract IDocument basicCreateFromImpl(ILocator locator,
			Object instance) throws IOException;

	protected abstract IDocument basicCreateFromLocator(ILocator locator,
			IArgs args) throws IOException;

	protected abstract IDocument basicCreateNew(IArgs args) throws IOException;

	public void configure(IExtension extension, Element element) {
		String documentTypeId = element.attributeValue("id");
		// A missing id attribute keeps the current id; a present one is trimmed.
		if (documentTypeId != null) {
			setId(documentTypeId.trim());
		}
		setPreferencesName(element.attributeValue("preferences"));
	}

	public IDocument createFromImpl(ILocator locator, Object instance)
			throws IOException {
		IDocumentRegistry registry = DocumentOutlet.get().getDocumentRegistry();
		IDocument document = null;

		// A literal result is unwrapped to its value, and a value that knows its locator overrides
		// the given one, so the registry finds an existing document for the same source.
		if (instance instanceof ILiteralResult) {
			instance = ((ILiteralResult) instance).getValue();
		}
		if (instance instanceof ILocatorSupport) {
			locator = ((ILocatorSupport) instance).getLocator();
		}
		if (locator != null) {
			document = registry.lookupDocument(locator);
		}
		if (document == null) {
			document = basicCreateFromImpl(locator, instance);
			// try a second route and create from locator if possible
			if ((document == null) && (locator != null)) {
				try {
					document = basicCreateFromLocator(locator, Args.create());
				} catch (IOException e) {
					return null;
				}
			}
			if (document == null) {
				return null;
			}
			// The returned document carries one reference that the caller must release; acquiring
			// before registering opens the document first.
			document.acquire();
			registry.registerDocument(document);
			CreatedEvent event = new CreatedEvent(this);
			event.setInstance(document);
			triggerEvent(event);
		} else {
			// A registered document is shared, but each caller still gets its own reference.
			document.acquire();
		}
		return document;
	}

	public IDocument createFromLocator(ILocator locator, IArgs args)
			throws IOException {
		IDocumentRegistry registry = DocumentOutlet.get().getDocumentRegistry();
		IDocument document = registry.lookupDocument(locator);
		if (document == null) {
			document = basicCreateFromLocator(locator, args);
			if (document == null) {
				return null;
			}
			document.acquire();
			registry.registerDocument(document);
			CreatedEvent event = new CreatedEvent(this);
			event.setInstance(document);
			triggerEvent(event);
		} else {
			document.acquire();
		}
		return document;
	}

	public IDocument createFromLocator(Object object, IArgs args)
			throws IOException {
		ILocator locator = DocumentTools.getLocator(object);
		return createFromLocator(locator, args);
	}

	/**
	 * Strings and byte arrays get locators holding their content; anything else gets a
	 * TransientLocator, which CommonDocument.isChanged treats as changed.
	 */
	protected ILocator createLocator(Object object) {
		String name = createName(object);
		String type = createType(object);
		ILocator locator = null;
		if (object instanceof String) {
			locator = new StringLocator((String) object, name, type);
		} else if (object instanceof byte[]) {
			locator = new ByteArrayLocator((byte[]) object, name, type);
		} else {
			locator = new TransientLocator(name, type);
		}
		return locator;
	}

	protected String createName(Object object) {
		String name = getBaseName(object);
		CommonDocumentType.COUNTER++;
		// Example: the first call anywhere yields the base name alone, and the third yields "base
		// [3]".
		if (CommonDocumentType.COUNTER > 1) {
			name += " [" + CommonDocumentType.COUNTER + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return name;
	}

	public IDocument createNew(IArgs args) throws IOException {
		IDocumentRegistry registry = DocumentOutlet.get().getDocumentRegistry();
		// we need some args
		if (args == null) {
			args = Args.create();
		}
		IDocument document = basicCreateNew(args);
		if (document == null) {
			return null;
		}
		// The registry is never consulted here, so each call registers a new document.
		document.acquire();
		registry.registerDocument(document);

		CreatedEvent event = new CreatedEvent(this);
		event.setInstance(document);
		triggerEvent(event);

		return document;
	}

	protected IPreferences createPreferences() {
		String name = getPreferencesName();
		if (StringTools.isEmpty(name)) {
			return NullPreferences.ACTIVE;
		}
		IPreferences rootPreferences = PreferencesFactory.get().getRoot();
		// Only the last 80 characters are kept, e.g. a 100-character name loses its first 20.
		if (name.length() > 80) {
			name = name.substring(name.length() - 80);
		}
		IPreferences result = rootPreferences.node(name);
		// Subclasses receive the view returned by restrict("DEFAULT"); the base hook does nothing
		// with it.
		preferencesInit(result.restrict("DEFAULT"));
		return result;
	}

	protected String createType(Object object) {
		return getBaseType(object);
	}

	abstract protected String getBaseName(Object object);

	abstract protected String getBaseType(Object object);

	abstract protected String getDefaultDefaultExtension();

	abstract protected String getDefaultDefaultMimeType();

	final public String getDefaultExtension() {
		// A null override falls back to the subclass default.
		if (defaultExtension == null) {
			return getDefaultDefaultExtension();
		}
		return defaultExtension;
	}

	final public String getDefaultMimeType() {
		if (defaultMimeType == null) {
			return getDefaultDefaultMimeType();
		}
		return defaultMimeType;
	}

	public String getDescription() {
		return getTip();
	}

	public String getIconName() {
		return "icons/document";
	}

	public String getId() {
		return id;
	}

	public IPreferences getPreferences() {
		// Built once on first request and cached, so a later setPreferencesName has no effect on
		// it.
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return preferencesName;
	}

	public String getTip() {
		// defaults to the label
		return getLabel();
	}

	public Object invoke(String method, IArgs args) throws MethodException {
		// make a defensive copy of the args
		args = args.copy();
		// Unlike CommonDocument.invoke, no reference is taken, because a type has no open or close
		// cycle.
		args.put("documentType", getId());
		Object result = ObjectModelTools.invokeIntercept(
				this,
				dispatcher,
				method,
				args);
		return result;
	}

	protected void preferencesInit(IPreferences prefs) {
		// do nothing here
	}

	public void removeNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	public void setDefaultExtension(String defaultExtension) {
		this.defaultExtension = defaultExtension;
	}

	public void setDefaultMimeType(String defaultMimeType) {
		this.defaultMimeType = defaultMimeType;
	}

	protected void setId(String id) {
		this.id = id;
	}

	protected void setPreferencesName(String preferencesName) {
		this.preferencesName = preferencesName;
	}

	@Override
	public String toString() {
		return getLabel();
	}

	protected void triggerEvent(Event event) {
		// Listener exceptions are not caught here, so they reach the create method's caller after
		// the document was already acquired and registered.
		dispatcher.triggerEvent(event);
	}

}
