/*
 * Forwards the factory, attribute and notification operations of IProcessorFactory to whatever
 * factory the abstract getDelegate returns, so subclasses only decide which delegate exists and
 * when. configure merely stores the extension and element, which subclasses read through
 * getElement and getExtension and which toString uses to describe the instance. The attribute
 * methods are final, so they always reach the delegate, while the other forwarding methods may be
 * overridden.
 */
package com.rentatix.claptz.common.processor;

import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.proxy.IProxy;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.Set;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * Base class for {@link IProcessorFactory} that delegate to some other
 * implementation.
 * <p>
 * Useful for components realizing the {@link IProcessorFactory} interface,
 * like {@link DeferredProcessorFactory}
 */
public abstract class DelegatingProcessorFactory implements IProcessorFactory,
		IExtensionConfigurable, IProxy {
	private static final Logger Log = PACKAGE.Log;

	/**
	 * Set only by configure; until then it is null, which toString reports as undefined.
	 */
	private Element element;

	private IExtension extension;

	@Override
	public void addNotificationListener(EventType type,
			INotificationListener listener) {
		// Each forwarding method calls getDelegate anew, so a subclass that builds its delegate
		// lazily may do so on the first such call.
		getDelegate().addNotificationListener(type, listener);
	}

	@Override
	public void configure(IExtension extension, Element element) {
		this.extension = extension;
		this.element = element;
	}

	@Override
	public IProcessor createProcessor(IArgs args) throws ObjectCreationException {
		return getDelegate().createProcessor(args);
	}

	@Override
	public IProcessor getActive() {
		return getDelegate().getActive();
	}

	/**
	 * Final, so no subclass can answer attribute queries without going through the delegate.
	 */
	@Override
	final public Object getAttribute(Object key) {
		return getDelegate().getAttribute(key);
	}

	/**
	 * Source of every forwarded call; implementations must return a non-null factory, since the
	 * forwarding methods dereference the result without a check.
	 */
	abstract public IProcessorFactory getDelegate();

	protected Element getElement() {
		return element;
	}

	protected IExtension getExtension() {
		return extension;
	}

	@Override
	public String getId() {
		return getDelegate().getId();
	}

	@Override
	public IProcessor[] getProcessors() {
		return getDelegate().getProcessors();
	}

	/**
	 * Synchronized on this instance, so it shares one lock with any synchronized members of
	 * subclasses.
	 */
	@Override
	public synchronized Class getService() {
		return getDelegate().getService();
	}

	@Override
	public boolean isStarted() {
		return getDelegate().isStarted();
	}

	@Override
	final public Object removeAttribute(Object key) {
		return getDelegate().removeAttribute(key);
	}

	@Override
	public void removeNotificationListener(EventType type,
			INotificationListener listener) {
		getDelegate().removeNotificationListener(type, listener);
	}

	@Override
	final public Object setAttribute(Object key, Object value) {
		return getDelegate().setAttribute(key, value);
	}

	@Override
	public int size() {
		return getDelegate().size();
	}

	@Override
	public void start() {
		getDelegate().start();

	}

	@Override
	public void stop() {
		getDelegate().stop();
	}

	@Override
	public boolean stopRequested(Set criteria) {
		return getDelegate().stopRequested(criteria);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DelegatingProcessorFactory on ");
		// Before configure runs there is no element; afterwards its class attribute is appended as
		// returned, which may itself be null.
		if(getElement()==null) {
			builder.append("undefined");
		} else {
			builder.append(getElement().attributeValue("class"));
		}
		return builder.toString();
	}
}
