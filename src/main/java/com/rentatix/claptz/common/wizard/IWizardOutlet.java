package com.rentatix.claptz.common.wizard;

import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.INotificationSupport;

/**
 * The outlet for a reactors wizard factories.
 * <p>
 * Wizard factories can be registered at a reactors wizard outlet.
 * 
 */
public interface IWizardOutlet extends IStartStop, INotificationSupport {

	/**
	 * StandardWizardOutlet throws IllegalStateException when called before start.
	 */
	public IWizardFactory[] getWizardFactories();

	/**
	 * StandardWizardOutlet returns null for unknown ids and the realized factory for proxies.
	 */
	public IWizardFactory lookupWizardFactory(String id);

	/**
	 * Add/register the given wizard <code>factory</code> to the wizard outlet.
	 * <p>
	 * &nbsp;
	 * <p>
	 * 
	 * This method may be called as long as the wizard outlet is not started
	 * 
	 * @param factory
	 *            The factory to be added.
	 */
	public void registerWizardFactory(IWizardFactory factory);

	public void unregisterWizardFactory(IWizardFactory factory);

}
