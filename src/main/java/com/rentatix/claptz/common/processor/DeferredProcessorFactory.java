package com.rentatix.claptz.common.processor;

import com.rentatix.claptz.common.processor.common.NullProcessorFactory;
import com.rentatix.claptz.stage.extension.ExtensionObjectProxy;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.proxy.IProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * A deferred {@link IProcessorFactory} implementation that delegates to a
 * processor factory defined in an extension.
 * <p>
 * The delegate is realized lazily when {@link #getDelegate()} is accessed.
 * Until then, queries like {@link #size()} or {@link #getProcessors()} answer
 * defaults without realizing the delegate.
 * <p>
 * If configured to start eager, the delegate is realized (and started) upon
 * {@link #start()}.
 */
public class DeferredProcessorFactory extends DelegatingProcessorFactory {
	private static final Logger Log = PACKAGE.Log;

	private String serviceName;

	private Class service;

	private String id;

	private boolean startEager = false;

	/**
	 * A proxy handling the real object instanciation from an extensionpoint
	 * configuration.
	 */
	private IProxy proxy;

	/**
	 * Keep a list of notification listeners if a change listeners is added
	 * before realization. They will be registered when the delegate
	 * implementation is created.
	 */
	private Map listeners = new HashMap();

	/**
	 * True is the factory is in a started state.
	 */
	private boolean started = false;

	private IProcessorFactory realized;

	public DeferredProcessorFactory() {
		super();
	}

	/**
	 * Overrides of getProxyClassAttribute run here during construction, so they must not rely on
	 * subclass fields.
	 */
	public DeferredProcessorFactory(IExtension extension, Element element) {
		super();
		configure(extension, element);
	}

	@Override
	public synchronized void addNotificationListener(EventType type,
			INotificationListener listener) {
		if (basicGetRealized() == null) {
			List queued = (List) listeners.get(type);
			if (queued == null) {
				queued = new ArrayList();
				listeners.put(type, queued);
			}
			queued.add(listener);
		} else {
			super.addNotificationListener(type, listener);
		}
	}

	protected Object basicGetRealized() {
		return realized;
	}

	@Override
	public void configure(IExtension extension, Element element) {
		super.configure(extension, element);
		// Without an "id" attribute the "class" attribute serves as the id.
		id = element.attributeValue("id");
		if (id == null) {
			id = element.attributeValue("class");
		}
		// Only the exact value "eager" sets the flag. Any other value leaves it as it was; it is
		// never reset to false here.
		if ("eager".equals(element.attributeValue("start"))) {
			startEager = true;
		}
		serviceName = element.attributeValue("service");
		proxy = new ExtensionObjectProxy(IProcessorFactory.class, extension,
				element, getProxyClassAttribute());
	}

	@Override
	public IProcessor getActive() {
		if (basicGetRealized() == null) {
			return null;
		} else {
			return super.getActive();
		}
	}

	@Override
	public synchronized IProcessorFactory getDelegate() {
		// Realization happens once, under this object's lock. realize() falls back to a
		// NullProcessorFactory, so after this call realized is normally non-null even when the
		// extension failed.
		if (realized == null) {
			try {
				realized = realize();
				for (Iterator iterator = listeners.entrySet().iterator(); iterator
						.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					EventType key = (EventType) entry.getKey();
					for (Iterator j = ((List) entry.getValue()).iterator(); j.hasNext();) {
						realized.addNotificationListener(key, (INotificationListener) j.next());
					}
				}
				// This starts the delegate only if start() was already called on this wrapper.
				// Listeners are attached before this, so they see the start events.
				if (isStarted()) {
					realized.start();
				}
			} catch (LinkageError e) {
				Log.log(Level.WARNING, "failed realizing " + getId(), e);
			} catch (RuntimeException e) {
				Log.log(Level.WARNING, "failed realizing " + getId(), e);
			}
		}
		return realized;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public IProcessor[] getProcessors() {
		if (basicGetRealized() == null) {
			return new IProcessor[] {};
		} else {
			return super.getProcessors();
		}
	}

	/**
	 * Names the element attribute that holds the implementation class. Subclasses may read it from
	 * another attribute.
	 */
	protected String getProxyClassAttribute() {
		return "class";
	}

	@Override
	public Object getRealized() {
		// Unlike the other queries, this forces realization.
		return getDelegate();
	}

	@Override
	public synchronized Class getService() {
		// Before realization the service class is resolved from its name, without realizing the
		// delegate. If loading fails, the error is logged and null is returned. Because service
		// stays null, the next call tries again.
		if (basicGetRealized() == null) {
			if (service == null) {
				if (getServiceName() == null) {
					// untyped service
					service = Object.class;
				} else {
					try {
						service = Class.forName(getServiceName());
					} catch (Throwable e) {
						Log.log(Level.WARNING, e.getMessage(),
								e);
					}
				}
			}
			return service;
		} else {
			return super.getService();
		}
	}

	protected String getServiceName() {
		return serviceName;
	}

	/**
	 * True if the delegate should be realized when this factory is started.
	 * <p>
	 * Default is to defer the realization until the delegate is accessed.
	 * 
	 * @return True if this processor factory should be realized on start
	 */
	public boolean isStartEager() {
		return startEager;
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	protected IProcessorFactory realize() {
		try {
			return (IProcessorFactory) proxy.getRealized();
		} catch (Throwable e) {
			Log.log(Level.WARNING, "error creating processor factory", e);
			return new NullProcessorFactory();
		}
	}

	@Override
	public synchronized void removeNotificationListener(EventType type,
			INotificationListener listener) {
		if (basicGetRealized() == null) {
			List queued = (List) listeners.get(type);
			if (queued != null) {
				queued.remove(listener);
			}
		} else {
			super.removeNotificationListener(type, listener);
		}
	}

	public void setStartEager(boolean startEager) {
		this.startEager = startEager;
	}

	protected void setStarted(boolean started) {
		this.started = started;
	}

	@Override
	public int size() {
		if (basicGetRealized() == null) {
			return 0;
		} else {
			return super.size();
		}
	}

	@Override
	public void start() {
		// The flag must be set before getDelegate(), which starts the new delegate only when
		// isStarted() is true.
		setStarted(true);
		if (basicGetRealized() == null) {
			if (isStartEager()) {
				getDelegate();
			}
		} else {
			super.start();
		}
	}

	@Override
	public void stop() {
		// Clearing the flag means a later realization will not start the delegate.
		setStarted(false);
		if (basicGetRealized() == null) {
			return;
		} else {
			super.stop();
		}
	}

	@Override
	public boolean stopRequested(Set criteria) {
		if (basicGetRealized() == null) {
			// An unrealized factory has no processors, so it never objects to stopping.
			return true;
		} else {
			return super.stopRequested(criteria);
		}
	}
}
