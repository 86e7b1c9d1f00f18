/*
 * Holds processor factories keyed by id, starts and stops them together, and forwards the creation
 * events of their processors to its own listeners. Factories can be registered only until start
 * completes, while lookups and listing work only between start and stop. Two locks guard this:
 * lifecycleLock is held across whole start, stop, registration and unregistration, and
 * visibilityLock only briefly for the map and flags, always taken after lifecycleLock. After
 * starting, it resolves factories in the background and installs processors declared as
 * extensions. Callers given the facade reach only the IProcessorOutlet methods.
 */
package com.rentatix.claptz.common.processor;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.main.StageTools;

import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.CreatedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StopRequestedEvent;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.proxy.IProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StandardProcessorOutlet implements IStartStop {
    private static final Logger Log = PACKAGE.Log;

    /**
     * Keyed by each factory's getId value; registerProcessorFactory rejects a second factory with
     * an id already present.
     */
    private Map<String,IProcessorFactory> factories = new HashMap<String, IProcessorFactory>();

    private IProcessorOutlet processorOutletFacade = new ProcessorOutletFacade();

    /**
     * Sends every event of this outlet, including forwarded processor creation events, with this
     * outlet as source.
     */
    private final EventDispatcher dispatcher = new EventDispatcher(this);

    /**
     * Added to every registered factory for CreatedEvent and removed on unregistration, so
     * listeners of this outlet hear of processors created by any registered factory.
     */
    private INotificationListener listenProcessorCreated = new INotificationListener() {
        public void handleEvent(Event event) {
            processorCreated(event);
        }
    };

    /**
     * Indicates whether this outlet is fully started.
     */
    private boolean started = false;

    /**
     * Indicates whether this outlet is being started.
     */
    private boolean starting = false;

    /**
     * Synchronization lock for starting and stopping.can be hold for a long
     * time.
     * <p>
     * <code>[lifecycleLock][visibilityLock]*</code>
     */
    private Object lifecycleLock = new Object();

    /**
     * Synchronization lock for visibility changes. Should only be hold for a
     * short time.
     * <p>
     * <code>[lifecycleLock][visibilityLock]*</code>
     */
    private Object visibilityLock = new Object();

    /**
     * The installer for processors declared as extensions
     * 
     */
    private ProcessorInstaller processorInstaller = new ProcessorInstaller();

    public StandardProcessorOutlet() {
        super();
    }

    /**
     * Add a notification listener for the hook <code>eventType</code>.
     * 
     * @param eventType
     *            The event type to listen for
     * @param listener
     *            The listener to be notified
     * 
     * @see EventDispatcher#addNotificationListener(EventType, INotificationListener)
     */
    public void addNotificationListener(EventType eventType,
            INotificationListener listener) {
        dispatcher.addNotificationListener(eventType, listener);
    }

    protected Map basicGetProcessorFactories() {
        return factories;
    }

    /**
     * The copy is taken under visibilityLock so the background tasks can iterate without holding
     * the lock while the map changes.
     */
    private ArrayList<IProcessorFactory> copyFactories() {
        synchronized (visibilityLock) {
            return new ArrayList<IProcessorFactory>(basicGetProcessorFactories().values());
        }
    }

    /**
     * Runs inside start with lifecycleLock held and before started is set, so lookups still throw
     * meanwhile. A factory whose start fails with a runtime exception or a linkage error is logged
     * and the loop moves on to the next one.
     */
    protected void basicStart() {
        for (IProcessorFactory factory : factories.values()) {
            try {
                factory.start();
            } catch (LinkageError e) {
                Log.log(Level.WARNING, "failed starting " + factory.getId(), e);
            } catch (RuntimeException e) {
                Log.log(Level.WARNING, "failed starting " + factory.getId(), e);
            }
        }
        // the following two tasks will trigger a resolving of the factories in
        // the background
        StageTools.getExecutorServiceHigh().submit(new Runnable() {
            // Calling getService forces each factory to resolve its service; the result is
            // discarded and failures are ignored.
            public void run() {
                for (IProcessorFactory factory : copyFactories()) {
                    try {
                        factory.getService();
                    } catch (RuntimeException e) {
                        // ignore errors
                    }
                }
            }
        });
        // Realizes each proxied factory at low priority; the realized object is discarded and
        // failures are ignored.
        StageTools.getExecutorServiceLow().submit(new Runnable() {
            public void run() {
                for (IProcessorFactory factory : copyFactories()) {
                    if (factory instanceof IProxy) {
                        try {
                            ((IProxy) factory).getRealized();
                        } catch (RuntimeException e) {
                            // ignore errors
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs after started has been cleared, so lookups already fail while the factories are being
     * stopped.
     */
    protected void basicStop() {
        for (IProcessorFactory factory : factories.values()) {
            factory.stop();
        }
    }

    /**
     * The set is passed on to every factory; the first factory answering false ends the loop and
     * vetoes the stop.
     */
    protected boolean basicStopRequested(Set set) {
        Collection<IProcessorFactory> values;
        synchronized (visibilityLock) {
            values = new ArrayList<IProcessorFactory>(factories.values());
        }
        for (IProcessorFactory factory : values) {
            // A factory that throws is skipped, and the remaining factories are still asked.
            try {
                if (!factory.stopRequested(set)) {
                    return false;
                }
            } catch (RuntimeException e) {
                // ignore this
                continue;
            }
        }
        return true;
    }

    /**
     * Throws before start and again after stop, since stop clears started; returns a new array
     * each call.
     */
    public IProcessorFactory[] getFactories() {
        synchronized (visibilityLock) {
            if (!started) {
                throw new IllegalStateException("processor outlet not started");
            }
            return factories.values().toArray(
                    new IProcessorFactory[factories.size()]);
        }
    }

    public IProcessorOutlet getProcessorOutletFacade() {
        return processorOutletFacade;
    }

    public boolean isStarted() {
        synchronized (visibilityLock) {
            return started;
        }
    }

    /**
     * Returns null for an unknown id. A proxied factory is realized before being returned, and
     * that happens while visibilityLock is held.
     */
    public IProcessorFactory lookupProcessorFactory(String id) {
        synchronized (visibilityLock) {
            if (!started) {
                throw new IllegalStateException("processor outlet not started");
            }
            IProcessorFactory factory = factories.get(id);
            if (factory instanceof IProxy) {
                factory = (IProcessorFactory) ((IProxy) factory).getRealized();
            }
            return factory;
        }
    }

    protected void processorCreated(Event event) {
        triggerEvent(event);
    }

    /**
     * Because start holds lifecycleLock until started is true, a registration attempted during
     * start waits and then throws; factories therefore only get started by basicStart if
     * registered beforehand.
     */
    public void registerProcessorFactory(IProcessorFactory factory) {
        String id = factory.getId();

        synchronized (lifecycleLock) {
            synchronized (visibilityLock) {
                if (started) {
                    throw new IllegalStateException(
                            "processor outlet already started");
                }

                IProcessorFactory old = factories.get(id);
                if (old != null) {
                    throw new IllegalStateException("IProcessorFactory '" + id
                            + "' already registered");
                }
                factories.put(id, factory);
            }

            // Done while lifecycleLock is still held, so start cannot run between adding the
            // factory to the map and attaching the listener.
            factory.addNotificationListener(CreatedEvent.ID,
                    listenProcessorCreated);
        }
        // since we add just one element, this notification is sufficient - we
        // don't need a bulk notification
        triggerEvent(new AttributeChangedEvent(this, "processorFactories", null, factory));
    }

    /**
     * Remove a notification listener for the hook <code>eventType</code>.
     * 
     * @param eventType
     *            The event type to listen for
     * @param listener
     *            The listener to be notified
     * 
     * @see EventDispatcher#removeNotificationListener(EventType,
     *      INotificationListener)
     */
    public void removeNotificationListener(EventType eventType,
            INotificationListener listener) {
        dispatcher.removeNotificationListener(eventType, listener);
    }

    /**
     * The starting flag is checked and set under visibilityLock, so a second call throws instead
     * of starting the factories again.
     */
    final public void start() {
        synchronized (lifecycleLock) {
            synchronized (visibilityLock) {
                if (starting) {
                    throw new IllegalStateException("processor outlet already started");
                }
                starting = true;
            }
            basicStart();
            synchronized (visibilityLock) {
                // Set only once every factory's start has been attempted, which is what opens
                // lookups and closes registration.
                started = true;
            }
        }
        // The StartedEvent and the extension installation run after the locks are released; an
        // installation failure is only logged and the outlet stays started.
        triggerEvent(new StartedEvent(this));
        try {
            ExtensionTools.installExtensions(
                    "com.rentatix.claptz.processor.processors", processorInstaller);
        } catch (ExtensionInstallationException e) {
            Log.log(Level.WARNING,
                    "error registering extension point 'com.rentatix.claptz.processor.processors'");
        }
    }

    final public void stop() {
        synchronized (lifecycleLock) {
            synchronized (visibilityLock) {
                // Cleared before the factories are stopped, so lookups and listing reject
                // immediately.
                started = false;
            }
            basicStop();
        }
        triggerEvent(new StoppedEvent(this));
    }

    /**
     * The set collects every participant already asked. If this outlet is already in it, the call
     * returns true at once, so a chain that asks this outlet again ends there; a null set skips
     * this check. Otherwise the factories are asked first, and only if none of them vetoes are
     * listeners of the StopRequestedEvent given their chance to veto.
     */
    final public boolean stopRequested(Set set) {
        if (set != null) {
            if (set.contains(this)) {
                return true;
            }
            set.add(this);
        }
        if (basicStopRequested(set)) {
            Event event = new StopRequestedEvent(this, set);
            triggerEvent(event);
            return !event.isVetoed();
        }
        return false;
    }

    protected void triggerEvent(Event event) {
        dispatcher.triggerEvent(event);
    }

    /**
     * Unlike registration there is no started check, so a factory can be removed at any time;
     * removal is by id, so whatever factory is mapped to that id is removed.
     */
    public void unregisterProcessorFactory(IProcessorFactory factory) {
        String id = factory.getId();
        synchronized (lifecycleLock) {
            synchronized (visibilityLock) {
                factories.remove(id);
            }
            factory.removeNotificationListener(CreatedEvent.ID, listenProcessorCreated);
        }
        // since we remove just one element, this notification is sufficient -
        // we don't need a bulk notification
        triggerEvent(new AttributeChangedEvent(this, "processorFactories", factory, null));
    }

    /**
     * A facade prevents users from getting access to the non-interface
     * methods.
     * 
     */
    public class ProcessorOutletFacade implements IProcessorOutlet {
        public ProcessorOutletFacade() {
            super();
        }

        public void addNotificationListener(EventType eventType,
                INotificationListener listener) {
            StandardProcessorOutlet.this.addNotificationListener(eventType, listener);
        }

        public boolean isStarted() {
            return StandardProcessorOutlet.this.isStarted();
        }

        public IProcessorFactory lookupProcessorFactory(String id) {
            return StandardProcessorOutlet.this.lookupProcessorFactory(id);
        }

        public void removeNotificationListener(EventType eventType,
                INotificationListener listener) {
            StandardProcessorOutlet.this.removeNotificationListener(eventType, listener);
        }

        public void start() {
            StandardProcessorOutlet.this.start();
        }

        public void stop() {
            StandardProcessorOutlet.this.stop();
        }

        public boolean stopRequested(Set set) {
            return StandardProcessorOutlet.this.stopRequested(set);
        }

        public void registerProcessorFactory(IProcessorFactory factory) {
            StandardProcessorOutlet.this.registerProcessorFactory(factory);
        }

        public void unregisterProcessorFactory(IProcessorFactory factory) {
            StandardProcessorOutlet.this.unregisterProcessorFactory(factory);
        }

        /**
         * Maps to getFactories, so it throws while the outlet is not started.
         */
        public IProcessorFactory[] getProcessorFactories() {
            return StandardProcessorOutlet.this.getFactories();
        }
    }
}
