package com.rentatix.claptz.common.processor;

import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.INotificationSupport;

/**
 * A namespace for {@link IProcessorFactory}s.
 */
public interface IProcessorOutlet extends IStartStop, INotificationSupport {
	/**
	 * The registered IProcessorFactories in this namespace.
	 */
	public IProcessorFactory[] getProcessorFactories();

	/**
	 * Get a IProcessorFactory from the namespace based on its id.
	 * 
	 * @param theId
	 */
	public IProcessorFactory lookupProcessorFactory(String theId);

	/**
	 * Add the IProcessorFactory <code>theFactory</code> to the Outlet.
	 * 
	 * @param theFactory
	 */
	public void registerProcessorFactory(IProcessorFactory theFactory);

	/**
	 * Remove a IProcessorFactory from the Outlet.
	 * 
	 * @param theFactory
	 */
	public void unregisterProcessorFactory(IProcessorFactory theFactory);

}
