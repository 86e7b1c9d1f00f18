/*
 * Creates COM objects through factories declared as comobjectfactory elements in the
 * configuration. Initialization runs the parent setup, the basicInitApplication hook, then creates
 * and registers each factory by its CLSID. createObject picks the factory for a CLSID, or the only
 * one when there is exactly one, initializes it once on first use and delegates creation to it.
 * Destruction destroys the factories that were initialized, unregisters all of them and then runs
 * basicDestroyApplication. The initialized set also serves as the lock for factory initialization.
 */
package de.obvara.jnicallin.com;

import de.obvara.jnicallin.CommonApplicationContext;
import de.obvara.jnicallin.JniCallinException;
import de.obvara.swt.context.DisplayProvider;
import de.obvara.swt.context.SpawnedDisplayProvider;
import de.obvara.tools.dom.ElementElementAdapter;
import de.obvara.tools.functor.Args;
import de.obvara.tools.infoset.ElementTools;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class COMApplicationContext extends CommonApplicationContext {

	private static final ILogger Log = PACKAGE.Log;

	/**
	 * Keyed by each factory's CLSID; a later registration with the same CLSID replaces the earlier
	 * one.
	 */
	private Map<String, ICOMObjectFactory> factories = new HashMap();

	/**
	 * Factories whose init has been called; also the monitor guarding that check.
	 */
	private Set<ICOMObjectFactory> initialized = new HashSet();

	/**
	 * Factories are torn down before the application hook runs.
	 */
	protected final void basicDestroy() throws de.obvara.jnicallin.JniCallinException {
		super.basicDestroy();
		unregisterFactories();
		basicDestroyApplication();
	}

	protected void basicDestroyApplication() {
	}

	/**
	 * The application hook runs before any factory is created, and the factories receive this
	 * context when they are created.
	 */
	protected final void basicInit() throws de.obvara.jnicallin.JniCallinException {
		super.basicInit();
		basicInitApplication();
		registerFactories();
	}

	protected void basicInitApplication() throws JniCallinException {
	}

	protected void basicInitPrepare() throws JniCallinException {
		super.basicInitPrepare();
		// Installs a SpawnedDisplayProvider as the global DisplayProvider before the rest of
		// initialization.
		DisplayProvider.set(new SpawnedDisplayProvider());
	}

	public COMObject createObject(int objectId, String clsid) throws COMObjectException {
		checkContext();
		if (Log.isLoggable(Level.DEBUG)) {
			Log.log(Level.DEBUG, getLogPrefix() + " create object " + objectId + " of type " + clsid);
		}
		try {
			initAcquire();
			ICOMObjectFactory factory = (ICOMObjectFactory) factories.get(clsid);
			if (factory == null) {
				if (Log.isLoggable(Level.DEBUG)) {
					Log.log(Level.DEBUG, getLogPrefix() + " use default factory for CLSID " + clsid);
				}
				// With exactly one registered factory, any CLSID, even an unknown one, falls back
				// to it; with zero or two or more, an unmatched CLSID fails.
				if (factories.size() != 1) {
					throw new COMObjectException("no factory for CLSID " + clsid);
				} else {
					factory = factories.values().iterator().next();
				}
			}
			if (Log.isLoggable(Level.DEBUG)) {
				Log.log(Level.DEBUG, getLogPrefix() + " use factory " + factory);
			}
			// Runs factory.init at most once per factory before its first object is created.
			init(factory);
			if (Log.isLoggable(Level.DEBUG)) {
				Log.log(Level.DEBUG, getLogPrefix() + " create object in " + factory);
			}
			COMObject comObject = factory.createObject(objectId, clsid);
			if (Log.isLoggable(Level.DEBUG)) {
				// Describing the object may itself throw; that is swallowed so logging cannot fail
				// a successful creation.
				try {
					Log.log(Level.DEBUG, getLogPrefix() + " created " + comObject);
				} catch (Throwable t) {
					// failures while describing the object are ignored
				}
			}
			return comObject;
		} catch (COMObjectException ex) {
			Log.log(Level.SEVERE, getLogPrefix() + " error creating object for CLSID " + clsid, ex);
			// COMObjectExceptions pass through unchanged; any other Throwable is wrapped as
			// "unexpected exception".
			throw ex;
		} catch (Throwable t) {
			Log.log(Level.SEVERE, getLogPrefix() + " error creating object for CLSID " + clsid, t);
			throw new COMObjectException("unexpected exception", t);
		}
	}

	protected void init(ICOMObjectFactory factory) throws COMObjectException {
		synchronized (initialized) {
			if (initialized.contains(factory)) {
				return;
			}
			// The factory is marked before factory.init runs, so if init throws, it still counts
			// as initialized and init is not called again.
			initialized.add(factory);
			if (Log.isLoggable(Level.DEBUG)) {
				Log.log(Level.DEBUG, getLogPrefix() + "initialize factory " + factory);
			}
			factory.init(this);
			if (Log.isLoggable(Level.DEBUG)) {
				Log.log(Level.DEBUG, getLogPrefix() + "initialized factory " + factory);
			}
		}
	}

	protected void registerCOMObjectFactory(ICOMObjectFactory factory) throws JniCallinException {
		if (Log.isLoggable(Level.DEBUG)) {
			Log.log(Level.DEBUG, getLogPrefix() + " register factory " + factory);
		}
		factories.put(factory.getCLSID(), factory);
		if (Log.isLoggable(Level.DEBUG)) {
			Log.log(Level.DEBUG, getLogPrefix() + " registered factory " + factory);
		}
	}

	protected void registerFactories() throws JniCallinException {
		if (Log.isLoggable(Level.DEBUG)) {
			Log.log(Level.DEBUG, getLogPrefix() + " register factories");
		}
		Element element = getConfiguration();
		// A missing configuration element aborts initialization.
		if (element == null) {
			throw new JniCallinException("<comobjectfactory> declaration missing");
		}
		// getElementsByTagName matches descendants at any depth, in document order.
		NodeList cldList = element.getElementsByTagName("comobjectfactory");
		for (int i = 0; i < cldList.getLength(); i++) {
			Element cldElement = (Element) cldList.item(i);
			try {
				// The element's "class" attribute names the implementation, which must be an
				// ICOMObjectFactory; creation failures abort initialization.
				ICOMObjectFactory factory = (ICOMObjectFactory) ElementTools.createObject(new ElementElementAdapter(
						cldElement), "class", ICOMObjectFactory.class, this, Args.create());
				registerCOMObjectFactory(factory);
			} catch (ObjectCreationException ex) {
				throw new JniCallinException("error creating ICOMObjectFactory", ex);
			}
		}
	}

	protected void unregisterCOMObjectFactory(ICOMObjectFactory factory) throws COMObjectException {
		if (Log.isLoggable(Level.DEBUG)) {
			Log.log(Level.DEBUG, getLogPrefix() + " unregister factory " + factory);
		}
		factories.remove(factory.getCLSID());
		if (Log.isLoggable(Level.DEBUG)) {
			Log.log(Level.DEBUG, getLogPrefix() + " unregistered factory " + factory);
		}
	}

	protected void unregisterFactories() throws de.obvara.jnicallin.JniCallinException {
		if (Log.isLoggable(Level.DEBUG)) {
			Log.log(Level.DEBUG, getLogPrefix() + " unregister factories");
		}
		Set<ICOMObjectFactory> myInitialized;
		synchronized (initialized) {
			// Copied under the lock so the destroy calls run without holding it.
			myInitialized = new HashSet(initialized);
		}
		try {
			// Only factories that were initialized are destroyed; factories that were never used
			// are only unregistered.
			for (ICOMObjectFactory factory : myInitialized) {
				factory.destroy();
			}
			// iterate a copy, unregistering removes from the map
			for (ICOMObjectFactory factory : new ArrayList<>(factories.values())) {
				unregisterCOMObjectFactory(factory);
			}
		} catch (COMObjectException ex) {
			// A COMObjectException from destroy or unregister stops the teardown and is rethrown
			// as a JniCallinException.
			throw new JniCallinException(ex);
		}
	}

}
