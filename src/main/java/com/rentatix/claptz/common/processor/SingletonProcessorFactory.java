/*
 * Keeps at most one processor per factory: the first creation stores the processor in singleton,
 * and later requests return that same instance. When the processor stops, the stored reference is
 * dropped so the next request builds a new one. onSingletonContextStopRequested records whether
 * the singleton exists and is active, and onSingletonContextStarted uses those flags to recreate,
 * start and activate it.
 */
package com.rentatix.claptz.common.processor;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

public class SingletonProcessorFactory extends AbstractSingletonProcessorFactory {
    private IProcessor singleton;

    protected void clearSingleton() {
        this.singleton = null;
    }

    @Override
    public IProcessor createProcessor(IArgs args) throws ObjectCreationException {
        // The args only matter on the first call; once a singleton exists, later args are ignored.
        if (getSingleton() == null) {
            createSingleton(args);
        }
        return getSingleton();
    }

    protected IProcessor createSingleton(IArgs args) throws ObjectCreationException {
        singleton = basicCreateProcessor(args);
        return singleton;
    }

    public IProcessor ensureSingleton() throws ObjectCreationException {
        IProcessor processor = getSingleton();
        if (processor == null) {
            // Built with empty args, and started only if it is not already started.
            processor = createSingleton(Args.create());
        }
        if (processor != null) {
            if (!processor.isStarted()) {
                processor.start();
            }
        }
        return processor;
    }

    public IProcessor getSingleton() {
        return singleton;
    }

    protected boolean onActionIsChecked(IFunctorCall call) {
        return (getSingleton() != null) && getSingleton().isActive();
    }

    @Override
    protected void onProcessorStopped(IProcessor processor) {
        super.onProcessorStopped(processor);
        // Clearing here lets the next createProcessor or ensureSingleton call build a fresh
        // instance.
        clearSingleton();
    }

    public void onSingletonContextStarted() throws ObjectCreationException {
        if (isCreateAtStart()) {
            ensureSingleton();
        }
        if (isActivateAtStart()) {
            if (getSingleton() != null) {
                getSingleton().activate();
            }
        }
    }

    public void onSingletonContextStopRequested() {
        setCreateAtStart(getSingleton() != null);
        setActivateAtStart((getSingleton() != null) && getSingleton().isActive());
    }

}
