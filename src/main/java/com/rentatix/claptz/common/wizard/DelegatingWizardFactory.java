/*
 * Base class for wizard factories that pass each factory, attribute, notification and lifecycle
 * call on to the factory returned by getDelegate, which subclasses supply. It also keeps the
 * extension and configuration element given to configure. The presentation getters use the
 * delegate's own values when it supports presentation; otherwise they fall back to the id and give
 * no icon. toString reads only the element, so it never calls getDelegate.
 */
package com.rentatix.claptz.common.wizard;

import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.proxy.IProxy;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.Set;
import java.util.logging.Logger;

import org.dom4j.Element;

public abstract class DelegatingWizardFactory implements IWizardFactory,
		IExtensionConfigurable, IProxy, IPresentationSupport {

	private static final Logger Log = PACKAGE.Log;

	private Element element;

	private IExtension extension;

	public DelegatingWizardFactory() {
		super();
	}

	/*
	 * @see
	 * de.obvara.tools.event.INotificationSupport#addNotificationListener(de
	 * .obvara.tools.event.EventType,
	 * de.obvara.tools.event.INotificationListener)
	 */
	public void addNotificationListener(EventType type,
			INotificationListener listener) {
		getDelegate().addNotificationListener(type, listener);
	}

	/**
	 * Only stores the arguments; subclasses call this first and then read them through getElement
	 * and getExtension.
	 */
	public void configure(IExtension extension, Element cfg) {
		this.extension = extension;
		element = cfg;
	}

	/**
	 * Create a wizard with <code>args</code> using the delegate factory.
	 * 
	 * @param args
	 *            The arguments for the wizard creation
	 * 
	 * @return A wizard.
	 * 
	 * @throws ObjectCreationException
	 *             If creation of the wizard fails.
	 */
	public IWizard createWizard(IArgs args) throws ObjectCreationException {
		return getDelegate().createWizard(args);
	}

	/*
	 * @see de.obvara.tools.attribute.IAttributeSupport#getAttribute(java.lang
	 * .Object)
	 */
	final public Object getAttribute(Object key) {
		return getDelegate().getAttribute(key);
	}

	/**
	 * Every forwarding method calls this, and the presentation getters call it twice: once for the
	 * type check and once for the value.
	 */
	abstract public IWizardFactory getDelegate();

	public String getDescription() {
		// Without presentation support, the id serves as the description, the label and the tip.
		if (getDelegate() instanceof IPresentationSupport) {
			return ((IPresentationSupport) getDelegate()).getDescription();
		}
		return getId();
	}

	protected Element getElement() {
		return element;
	}

	protected IExtension getExtension() {
		return extension;
	}

	public String getIconName() {
		if (getDelegate() instanceof IPresentationSupport) {
			return ((IPresentationSupport) getDelegate()).getIconName();
		}
		// There is no fallback icon, so callers get null when the delegate lacks presentation
		// support.
		return null;
	}

	public String getId() {
		return getDelegate().getId();
	}

	public String getLabel() {
		if (getDelegate() instanceof IPresentationSupport) {
			return ((IPresentationSupport) getDelegate()).getLabel();
		}
		return getId();
	}

	public String getTip() {
		if (getDelegate() instanceof IPresentationSupport) {
			return ((IPresentationSupport) getDelegate()).getTip();
		}
		return getId();
	}

	/*
	 * @see
	 * de.obvara.tools.component.IStartStop#isStarted()
	 */
	public boolean isStarted() {
		// DeferredWizardFactory overrides this and the lifecycle calls so that they don't create
		// its delegate.
		return getDelegate().isStarted();
	}

	/*
	 * @see
	 * de.obvara.tools.attribute.IAttributeSupport#removeAttribute(java.lang
	 * .Object)
	 */
	final public Object removeAttribute(Object key) {
		return getDelegate().removeAttribute(key);
	}

	/*
	 * @see
	 * de.obvara.tools.event.INotificationSupport#removeNotificationListener
	 * (de.obvara.tools.event.EventType,
	 * de.obvara.tools.event.INotificationListener)
	 */
	public void removeNotificationListener(EventType type,
			INotificationListener listener) {
		getDelegate().removeNotificationListener(type, listener);
	}

	final public Object setAttribute(Object key, Object value) {
		return getDelegate().setAttribute(key, value);
	}

	/*
	 * @see
	 * de.obvara.tools.component.IStartStop#start()
	 */
	public void start() {
		getDelegate().start();
	}

	/*
	 * @see
	 * de.obvara.tools.component.IStartStop#stop()
	 */
	public void stop() {
		getDelegate().stop();
	}

	/*
	 * @see
	 * de.obvara.tools.component.IStartStop#stopRequested(java.util.Set)
	 */
	public boolean stopRequested(Set visited) {
		return getDelegate().stopRequested(visited);
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DelegatingWizardFactory on "); //$NON-NLS-1$
		// An unconfigured factory prints as undefined; otherwise the configured class attribute is
		// shown, without touching the delegate.
		if (getElement() == null) {
			sb.append("undefined"); //$NON-NLS-1$
		} else {
			sb.append(getElement().attributeValue("class")); //$NON-NLS-1$
		}
		return sb.toString();
	}

}
