package com.rentatix.claptz.common.processor;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.component.IActivateDeactivate;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.functor.IArgs;

/**
 * A IProcessor is a component that executes some functionality in a typed
 * environment.
 * <p>
 * A IProcessor should be understod as one concrete instance of data processing
 * with a set of parameters (its {@link IArgs}). A IProcessor is typically
 * instantiated by a {@link IProcessorFactory}.
 * <p>
 * From the clients perspective, the processor is some kind of "function object"
 * that knows its arguments, has some "internal" state and some "return value".
 * 
 * {@see IProcessorFactory}
 */
public interface IProcessor<T> extends INotificationSupport,
		IAttributeSupport, IStartStop, IActivateDeactivate {

	/**
	 * The arguments this processor was started with.
	 */
	public IArgs getArgs();

	/**
	 * The exception if and when the processing ended exceptionally.
	 */
	public Exception getException();

	/**
	 * The ({@link ProcessorExitCode} for termination of the processing.
	 */
	public ProcessorExitCode getExitCode();

	/**
	 * The factory used to create this processor.
	 */
	public IProcessorFactory getProcessorFactory();

	/**
	 * The result of this processor.
	 */
	public T getResult();

	/**
	 * <code>true</code> if the processing was ended exception/error based.
	 */
	public boolean isFailed();

}
