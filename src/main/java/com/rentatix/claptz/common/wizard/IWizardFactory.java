package com.rentatix.claptz.common.wizard;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Factories are start/stop components. CommonWizardFactory refuses to create a wizard while not
 * started.
 */
public interface IWizardFactory extends IAttributeSupport, INotificationSupport,
		IStartStop {

	/**
	 * Create a wizard with <code>args</code> in the context of this wizard
	 * factory.
	 * 
	 * @param args
	 *            The arguments for the wizard creation
	 * 
	 * @return A wizard.
	 * 
	 * @throws ObjectCreationException
	 *             If creation of the wizard fails.
	 */
	public IWizard createWizard(IArgs args) throws ObjectCreationException;

	/**
	 * Key under which the outlet registers the factory. StandardWizardOutlet rejects a second
	 * factory with the same id.
	 */
	public String getId();

	public IProcessorFactory getProcessorFactory();

	/**
	 * Save the redefined arguments for the wizard factory.
	 * <p>
	 * &nbsp;
	 * <p>
	 * 
	 * This method saves the given arguments so they will be reused for any
	 * subsequent wizard creation.
	 * 
	 * @param args
	 *            The arguments to be saved.
	 */
	public void saveArgs(IArgs args);

}
