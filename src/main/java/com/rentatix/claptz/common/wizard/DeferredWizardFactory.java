/*
 * Wraps a wizard factory declared in extension configuration so that its real class is loaded only
 * when first needed. The configured id, the started flag and any listeners added early are kept
 * here. The first getDelegate call realizes the factory through an extension proxy, hands it the
 * queued listeners, and starts it if start was already called. Until then, start, stop,
 * stopRequested, getId and listener calls don't load anything, so the outlet can register and
 * start it cheaply.
 */
package com.rentatix.claptz.common.wizard;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.wizard.common.NullWizardFactory;
import com.rentatix.claptz.stage.extension.ExtensionObjectProxy;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.proxy.IProxy;
import de.obvara.tools.reporter.Reporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.dom4j.Element;

public class DeferredWizardFactory extends DelegatingWizardFactory {

	private static final Logger Log = PACKAGE.Log;

	private String id;

	private IProxy proxy;

	/**
	 * Listeners added before realization, keyed by event type, each list in the order the calls
	 * came.
	 */
	private Map listeners = new HashMap();

	/**
	 * Start and stop are tracked here because isStarted must answer without realizing the
	 * delegate.
	 */
	private boolean started = false;

	private IWizardFactory realized;

	public DeferredWizardFactory() {
		super();
	}

	public DeferredWizardFactory(IExtension extension, Element cfg) {
		configure(extension, cfg);
	}

	/*
	 * @see
	 * de.obvara.tools.event.INotificationSupport#addNotificationListener(de
	 * .obvara.tools.event.EventType, de.obvara.tools.event.INotificationListener)
	 */
	public synchronized void addNotificationListener(EventType type,
			INotificationListener listener) {
		// Reads the raw field rather than calling getDelegate, so adding a listener does not force
		// the factory to load.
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

	/**
	 * Returns the delegate if it is already realized, or null, and never realizes it.
	 */
	protected Object basicGetRealized() {
		return realized;
	}

	public void configure(IExtension extension, Element cfg) {
		super.configure(extension, cfg);
		// The id falls back to the class attribute, so an element with only a class attribute is
		// registered under that class value.
		id = cfg.attributeValue("id"); //$NON-NLS-1$
		if (id == null) {
			id = cfg.attributeValue("class"); //$NON-NLS-1$
		}
		proxy = new ExtensionObjectProxy(IWizardFactory.class, extension, cfg,
				getProxyClassAttribute());
	}

	public synchronized IWizardFactory getDelegate() {
		if (realized == null) {
			// Queued listeners are handed over before start, so they also receive any events that
			// start fires.
			realized = realize();
			for (Iterator i = listeners.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				EventType type = (EventType) entry.getKey();
				List queued = (List) entry.getValue();
				for (Iterator j = queued.iterator(); j.hasNext();) {
					realized.addNotificationListener(type,
							(INotificationListener) j.next());
				}
			}
			// A start that came before realization is applied now; a factory that was never
			// started stays unstarted.
			if (isStarted()) {
				realized.start();
			}
		}
		return realized;
	}

	public String getId() {
		return id;
	}

	public IProcessorFactory getProcessorFactory() {
		return getDelegate().getProcessorFactory();
	}

	protected String getProxyClassAttribute() {
		return "class"; //$NON-NLS-1$
	}

	/*
	 * @see
	 * de.obvara.tools.proxy.IProxy#getRealized()
	 */
	public Object getRealized() {
		return getDelegate();
	}

	/**
	 * @return the started
	 */
	public boolean isStarted() {
		return started;
	}

	protected IWizardFactory realize() {
		try {
			return (IWizardFactory) proxy.getRealized();
		} catch (final Throwable t) {
			Toolkit.get().invokeLater(new Runnable() {

				public void run() {
					Reporter.get().reportError("Error",  //$NON-NLS-1$
							"Can't find wizard factory '" + getId() + "'", //$NON-NLS-1$ //$NON-NLS-2$
							t, 0);
				}
			});
		}
		return new NullWizardFactory();
	}

	/*
	 * @see
	 * de.obvara.tools.event.INotificationSupport#removeNotificationListener
	 * (de.obvara.tools.event.EventType,
	 * de.obvara.tools.event.INotificationListener)
	 */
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

	public void saveArgs(IArgs args) {
		getDelegate().saveArgs(args);
	}

	/**
	 * @param started
	 *            the started to set
	 */
	protected void setStarted(boolean started) {
		this.started = started;
	}

	/*
	 * @see
	 * de.obvara.tools.component.IStartStop#start()
	 */
	public void start() {
		setStarted(true);
		if (basicGetRealized() == null) {
			return;
		}
		super.start();
	}

	/*
	 * @see
	 * de.obvara.tools.component.IStartStop#stop()
	 */
	public void stop() {
		setStarted(false);
		if (basicGetRealized() == null) {
			return;
		}
		super.stop();
	}

	/*
	 * @see
	 * de.obvara.tools.component.IStartStop#stopRequested(java.util.Set)
	 */
	public boolean stopRequested(Set visited) {
		// Nothing has been created through an unrealized factory, so it agrees to the stop without
		// loading.
		if (basicGetRealized() == null) {
			return true;
		}
		return super.stopRequested(visited);
	}

}
