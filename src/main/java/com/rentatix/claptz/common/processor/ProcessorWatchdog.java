package com.rentatix.claptz.common.processor;

import de.obvara.tools.event.LifecycleWatchdog;

/**
 * Adapts the untyped LifecycleWatchdog callbacks to processor-typed hooks. Subclasses decide which
 * processors to follow via supports(IProcessor) and override only the hooks they need.
 */
public abstract class ProcessorWatchdog extends LifecycleWatchdog {
    private boolean replay = true;

    /**
     * Same as ProcessorWatchdog(processorOutlet, <code>true</code>).
     * <p>
     * The watchdog reacts on processors created after the watchdog was started.
     * Processors already present are registered as well.
     * <p>
     * Use {@link ProcessorWatchdog#ProcessorWatchdog(IProcessorOutlet, boolean)}
     * and set {@code replay} to {@code false} to change this behavior.
     * 
     * @param processorOutlet
     *            The processor outlet that should be watched
     */
    public ProcessorWatchdog(IProcessorOutlet processorOutlet) {
        this(processorOutlet, true);
    }

    /**
     * The watchdog reacts on processors created after the watchdog was started.
     * If {@code replay} is {@code true} processors already present are
     * registered as well during start.
     * 
     * @param processorOutlet
     *            The processor outlet that should be watched
     * @param replay
     *            Wether processor that are already registered should be send to
     *            the watchdog as well.
     */
    public ProcessorWatchdog(IProcessorOutlet processorOutlet, boolean replay) {
        super(processorOutlet);
        this.replay = replay;
    }

    /**
     * The cast holds because the constructor passes the outlet as the watched object.
     */
    protected IProcessorOutlet getOutlet() {
        return (IProcessorOutlet) getObject();
    }

    /**
     * These casts rely on supports(Object), which admits only IProcessor instances.
     */
    protected void objectActivated(Object object) {
        processorActivated((IProcessor) object);
    }

    protected void objectCreated(Object object) {
        processorCreated((IProcessor) object);
    }

    protected void objectDeactivated(Object object) {
        processorDeactivated((IProcessor) object);
    }

    protected void objectStarted(Object object) {
        processorStarted((IProcessor) object);
    }

    protected void objectStopped(Object object) {
        processorStopped((IProcessor) object);
    }

    protected boolean objectStopRequested(Object object) {
        return processorStopRequested((IProcessor) object);
    }

    protected abstract boolean supports(IProcessor processor);

    /**
     * Final so that non-processors are always rejected before reaching the typed supports.
     */
    final protected boolean supports(Object object) {
        if (object instanceof IProcessor) {
            return supports((IProcessor) object);
        }
        return false;
    }

    protected void processorActivated(IProcessor processor) {
    }

    protected void processorCreated(IProcessor processor) {
    }

    protected void processorDeactivated(IProcessor processor) {
    }

    protected void processorStarted(IProcessor processor) {
    }

    protected void processorStopped(IProcessor processor) {
    }

    /**
     * By default, no processor's stop is ever vetoed.
     */
    protected boolean processorStopRequested(IProcessor processor) {
        return true;
    }

    @Override
    public void start() {
        super.start();
        // Replay runs after super.start(). Each present processor is reported as created and
        // started, in lifecycle order, and as activated only if it is active now.
        if (replay) {
            // With the StandardProcessorOutlet facade, this throws IllegalStateException when the
            // outlet has not been started.
            IProcessorFactory[] factories = getOutlet().getProcessorFactories();
            for (int i = 0; i < factories.length; i++) {
                IProcessorFactory factory = factories[i];
                // iterate those processors already present
                IProcessor[] processors = factory.getProcessors();
                for (int j = 0; j < processors.length; j++) {
                    IProcessor processor = processors[j];
                    if (supports(processor)) {
                        // notify this
                        myObjectCreated(processor);
                        myObjectStarted(processor);
                        if (processor.isActive()) {
                            myObjectActivated(processor);
                        }
                    }
                }
            }
        }
    }
}
