package com.rentatix.claptz.common.processor;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A IProcessorFactory is able to create {@link IProcessor}'s and keeps
 * references to the {@link IProcessor}'s it created.
 */

public interface IProcessorFactory extends IAttributeSupport, IStartStop, INotificationSupport {

	/**
	 * Creates a {@link IProcessor} with the the args <code>theArgs</code>.
	 * 
	 * @param theArgs
	 * @return A {@link IProcessor}
	 * @throws ObjectCreationException 
	 */
	public IProcessor createProcessor(IArgs theArgs) throws ObjectCreationException;

	/**
	 * The active {@link IProcessor}.
	 */
	public IProcessor getActive();

	/**
	 * The id IProcessorOutlet lookups use. DeferredProcessorFactory falls back to the "class"
	 * attribute for it.
	 */
	public String getId();

	/**
	 * The list of references to {@link IProcessor}'s created by this factory.
	 */
	public IProcessor[] getProcessors();

	/**
	 * DeferredProcessorFactory answers Object.class when no service name is configured.
	 */
	public Class getService();

	/**
	 * Deferred implementations answer 0 before realization.
	 */
	public int size();
}
