package com.rentatix.claptz.common.document;

import com.rentatix.claptz.stage.extension.ExtensionObjectProxy;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.dom4j.Element;

/***
 * A deferred {@link IDocumentType} not requiring the associated
 * {@link IDocumentType} to be actually realized.
 * <p>
 * To provide the functionality of a {@link IDocumentType} all interface methods
 * will be delegated to a realized {@link IDocumentType} which is created on
 * demand.
 * 
 */
public class DeferredDocumentType extends ExtensionObjectProxy implements
		IDocumentType {
	/**
	 * A map of event listeners, that should be or are still registered to the
	 * proxied object.
	 */
	private Map listeners = new HashMap();

	/**
	 * Create a new instance for <code>extension</code> using
	 * <code>element</code> as definition element.
	 * 
	 * @param extension
	 *            The proxied extension
	 * @param element
	 *            The proxied definition element
	 */
	public DeferredDocumentType(IExtension extension, Element element) {
		// The proxy is typed to IDocumentType. Realizing it creates the type declared by the
		// element.
		super(IDocumentType.class, extension, element);
	}

	public void addNotificationListener(EventType eventType,
			INotificationListener listener) {
		// Before realization, listeners are kept in a map of lists keyed by event type. After
		// realization they go directly to the delegate.
		if (basicGetRealized() == null) {
			// we are not realized yet
			List list = (List) listeners.get(eventType);
			if (list == null) {
				list = new ArrayList();
				listeners.put(eventType, list);
			}
			list.add(listener);
		} else {
			myDelegate().addNotificationListener(eventType, listener);
		}
	}

	public IDocument createFromImpl(ILocator locator, Object impl)
			throws IOException {
		// Creating documents always realizes the delegate.
		return myDelegate().createFromImpl(locator, impl);
	}

	public IDocument createFromLocator(ILocator locator, IArgs args)
			throws IOException {
		return myDelegate().createFromLocator(locator, args);
	}

	public IDocument createFromLocator(Object source, IArgs args)
			throws IOException {
		// The source is turned into a locator first. An unsupported source gives a null locator,
		// and that null is passed on unchanged.
		ILocator locator = DocumentTools.getLocator(source);
		return myDelegate().createFromLocator(locator, args);
	}

	public IDocument createNew(IArgs args) throws IOException {
		return myDelegate().createNew(args);
	}

	public String getDefaultExtension() {
		return myDelegate().getDefaultExtension();
	}

	public String getDefaultMimeType() {
		return myDelegate().getDefaultMimeType();
	}

	/**
	 * The id is read from the definition element without realizing the type. If the element has no
	 * "id", the proxy class attribute is used instead.
	 */
	public String getId() {
		String id = getElement().attributeValue("id"); //$NON-NLS-1$
		if (id == null) {
			id = getElement().attributeValue(getProxyClassAttribute());
		}
		return id;
	}

	public Object invoke(String method, IArgs args) throws MethodException {
		return myDelegate().invoke(method, args);
	}

	/**
	 * Get the real implementation as delegate, realizing it if necessary.
	 * 
	 * @return The realized {@link IDocumentType}
	 */
	protected IDocumentType myDelegate() {
		return (IDocumentType) getRealized();
	}

	/**
	 * Realize should get a realized {@link IDocumentType} for this location.
	 * 
	 * @see com.rentatix.claptz.stage.extension.ExtensionObjectProxy#realize()
	 */
	protected Object realize() throws ObjectCreationException {
		// Listeners buffered before realization are replayed onto the new delegate. The map is not
		// cleared afterwards.
		IDocumentType realized = (IDocumentType) super.realize();
		// initialize the delegate with the event listeners currently
		// registered.
		for (Iterator iterator = listeners.entrySet().iterator(); iterator
				.hasNext();) {
			Entry eventListener = (Entry) iterator.next();
			for (Iterator it = ((List) eventListener.getValue()).iterator(); it
					.hasNext();) {
				realized.addNotificationListener((EventType) eventListener
						.getKey(), (INotificationListener) it.next());
			}
		}
		return realized;
	}

	public void removeNotificationListener(EventType eventType,
			INotificationListener listener) {
		// Before realization this drops the given listener from those buffered for the event
		// type.
		if (basicGetRealized() == null) {
			// we are not realized
			List list = (List) listeners.get(eventType);
			if (list != null) {
				list.remove(listener);
			}
		} else {
			myDelegate().removeNotificationListener(eventType, listener);
		}
	}

	public void setDefaultExtension(String extension) {
		myDelegate().setDefaultExtension(extension);
	}

	public void setDefaultMimeType(String mimeType) {
		myDelegate().setDefaultMimeType(mimeType);
	}
}
