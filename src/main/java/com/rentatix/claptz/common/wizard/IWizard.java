package com.rentatix.claptz.common.wizard;

import com.rentatix.claptz.common.processor.ProcessorExitCode;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.functor.IArgs;

/**
 * Wizards are start/stop components that emit events. CommonWizardFactory listens for StoppedEvent
 * to clear its current wizard.
 */
public interface IWizard extends INotificationSupport, IAttributeSupport, IStartStop {

	/** Name of the "modal" argument of a wizard */
	public final static String ARG_MODAL = "modal"; //$NON-NLS-1$

	/** Name of the "launchProcessor" argument of a wizard */
	public final static String ARG_LAUNCHPROCESSOR = "launchProcessor"; //$NON-NLS-1$

	/** Name of the "processorFactory" argument of a wizard */
	public final static String ARG_PROCESSORFACTORY = "processorFactory"; //$NON-NLS-1$

	/** Name of the "component" argument of a wizard */
	public final static String ARG_COMPONENT = "component"; //$NON-NLS-1$

	/**
	 * The arguments used to create the wizard.
	 * 
	 * @return The arguments used for wizard creation.
	 */
	abstract public IArgs getArgs();

	/**
	 * The exception of the wizard, if any.
	 * 
	 * @return The exception of the wizard, if any.
	 */
	public Exception getException();

	/**
	 * The exit code of the completed wizard.
	 * 
	 * @return The exit code of the completed wizard.
	 */
	public ProcessorExitCode getExitCode();

	/**
	 * The result of the wizard.
	 * 
	 * @return The result of the wizard.
	 */
	public Object getResult();

	/**
	 * Arguments produced as the wizard's result, as opposed to getArgs, which holds the creation
	 * arguments.
	 */
	public IArgs getResultArgs();

	/**
	 * The wizard factory that created this wizard.
	 * 
	 * @return The wizard factory that created this wizard.
	 */
	public IWizardFactory getWizardFactory();

}
