package com.rentatix.claptz.common.processor;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;

/**
 * An {@link IProcessorFactory} that handles a single {@link IProcessor} per
 * singleton context.
 * 
 * 
 */
public abstract class ContextSingletonProcessorFactory extends
		AbstractSingletonProcessorFactory {
	private static final Object ATTR_SINGLETONCONTEXT = new Object();
	private final Object ATTR_SINGLETON = new Object();

	public ContextSingletonProcessorFactory() {
		super();
	}

	public void activate(IAttributeSupport context)
			throws ObjectCreationException {
		ensureSingleton(context);
		getSingleton(context).activate();
	}

	protected void clearSingleton(IAttributeSupport context) {
		if (context == null) {
			return;
		}
		IProcessor singleton = getSingleton(context);
		if (singleton != null) {
			singleton.removeAttribute(ATTR_SINGLETONCONTEXT);
		}
		context.removeAttribute(ATTR_SINGLETON);
	}

	public IProcessor createProcessor(IArgs args) throws ObjectCreationException {
		IAttributeSupport context = getSingletonContext(args);
		if (getSingleton(context)==null) {
			createSingleton(context);
		}
		return getSingleton(context);
	}

	protected IProcessor createSingleton(IAttributeSupport context)
			throws ObjectCreationException {
		if (context==null) {
			return null;
		}
		IProcessor processor = basicCreateProcessor(null);
		if (processor != null) {
			processor.setAttribute(ATTR_SINGLETONCONTEXT, context);
		}
		context.setAttribute(ATTR_SINGLETON, processor);
		return processor;
	}

	public IProcessor ensureSingleton(IAttributeSupport context)
			throws ObjectCreationException {
		IProcessor singleton = getSingleton(context);
		if (singleton == null) {
			singleton = createSingleton(context);
		}
		if (singleton != null && !singleton.isStarted()) {
			singleton.start();
		}
		return singleton;
	}

	public IProcessor getSingleton(IAttributeSupport context) {
		if (context == null) {
			return null;
		}
		return (IProcessor) context.getAttribute(ATTR_SINGLETON);
	}

	/**
	 * Determine the singleton context for the given args.
	 */
	protected abstract IAttributeSupport getSingletonContext(IArgs args);

	/**
	 * Determine the singleton context for the given call.
	 */
	protected abstract IAttributeSupport getSingletonContext(IFunctorCall call);

	protected IAttributeSupport getSingletonContext(IProcessor processor) {
		return (IAttributeSupport) processor.getAttribute(ATTR_SINGLETONCONTEXT);
	}

	public boolean isActive(IAttributeSupport context) {
		return getSingleton(context) != null
				&& getSingleton(context).isActive();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void onProcessorStopped(IProcessor processor) {
		super.onProcessorStopped(processor);
		clearSingleton(getSingletonContext(processor));
	}

	/**
	 * Signal that a singleton context has been started.
	 * <p>
	 * If requested, the singleton {@link IProcessor} for the context is
	 * created and started, and activated if it was active when the context
	 * was last asked to stop.
	 * 
	 * @param context
	 *            The singleton context that is started.
	 */
	public void onSingletonContextStarted(IAttributeSupport context) {
		if (isCreateAtStart()) {
			try {
				ensureSingleton(context);
			} catch (ObjectCreationException e) {
				PACKAGE.Log.log(Level.WARNING, "error creating singleton processor", e); //$NON-NLS-1$
			}
		}
		if (isActivateAtStart()) {
			if (getSingleton(context) != null) {
				getSingleton(context).activate();
			}
		}
	}

	/**
	 * Save the existence and activation state of the singleton
	 * {@link IProcessor} for the context.
	 * 
	 * @param contexts
	 * @return Always true.
	 */
	public boolean onSingletonContextStopRequested(IAttributeSupport contexts) {
		setCreateAtStart(getSingleton(contexts) != null);
		setActivateAtStart(getSingleton(contexts) != null
				&& getSingleton(contexts).isActive());
		return true;
	}

}
