/*
 * Executes a parsed command line by dispatching each option to a matching processor, and keeps
 * shared state for those processors: an operand stack, attributes, and a result code and message.
 * Main options are deferred: one stays pending while the non-main options after it are handled,
 * and it only runs when the next main option or the final flush arrives. While a command line
 * runs, the processor is the thread's active one, a monitor is attached, and a license automation
 * handle may be opened; all three are undone when the run ends.
 */
package com.rentatix.claptz.common.cli.processor;

import com.rentatix.claptz.stage.cli.CLICommandlineParser;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOption;
import com.rentatix.claptz.stage.cli.ICLICommandline;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.component.IReferenceCounter;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.license.LicenseException;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.monitor.IMonitor;
import de.obvara.tools.monitor.MonitorTools;

import java.util.Iterator;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CLIProcessor implements ICLIProcessor {

	/**
	 * Set only while processCommandLine runs on the current thread, so getActive returns null
	 * outside it.
	 */
	static private final ThreadLocal<ICLIProcessor> ACTIVE = new ThreadLocal<>();

	/**
	 * @return the currently active processor
	 */
	static public ICLIProcessor getActive() {
		return ACTIVE.get();
	}

	private static final Logger Log = PACKAGE.Log;

	/**
	 * id of the monitor for the cli processor
	 */
	private static final String MONITOR_ID = "com.rentatix.claptz.common.cli.processor"; //$NON-NLS-1$

	private static final MessageBundle Msg = PACKAGE.Messages;

	private final AttributeMap attributes = new AttributeMap();

	private EventDispatcher dispatcher;

	private Exception exception;

	private Object handle = null;

	private ICLIOption mainOption = null;

	private ICLIOptionProcessor mainOptionProcessor = null;

	private IMonitor monitor;

	/**
	 * Operands pushed by option processors; stacks holds the earlier operand stacks saved by
	 * saveOperands.
	 */
	private Stack operands = new Stack();

	/**
	 * Counts main options. It starts at 1 when a command line begins and grows by one each time
	 * the pending main option is flushed or replaced.
	 */
	private int optionIndex;

	private Object result;

	private int resultCode = 0;

	private String resultMessage = ""; //$NON-NLS-1$

	private Stack stacks = new Stack();

	public CLIProcessor() {
		super();
		monitor = MonitorTools.getMonitor(MONITOR_ID);
	}

	/**
	 * Add listener on receiving <code>EventType</code>.
	 * 
	 * @see EventDispatcher#addNotificationListener(EventType,
	 *      INotificationListener)
	 */
	@Override
	public void addNotificationListener(EventType type,
			INotificationListener listener) {
		if (dispatcher == null) {
			dispatcher = new EventDispatcher(this);
		}
		dispatcher.addNotificationListener(type, listener);
	}

	public void clearAttributes() {
		attributes.clear();
	}

	/*
	 * Releases the operands of the stack saved last by saveOperands().
	 */
	@Override
	public void freeOperands() {
		// Must follow a saveOperands, because with nothing saved, Stack.pop throws
		// EmptyStackException. The saved stack is made current only so that pop releases each of
		// its reference-counted operands; then the copy in use is restored. For example, saving
		// [x] acquires x again for the copy, and freeing releases the original's hold, leaving
		// one.
		Stack save = operands;
		operands = (Stack) stacks.pop();
		while (!isEmpty()) {
			pop();
		}
		operands = save;
	}

	protected ICLIOptionProcessor getArgumentProcessor(
			ICLIOptionProcessor[] processors, String argument) {
		// The first processor in array order that is an argument processor and accepts the
		// argument wins; null is returned when none does.
		for (int i = 0; i < processors.length; i++) {
			ICLIOptionProcessor processor = processors[i];
			if (processor instanceof ICLIArgProcessor) {
				ICLIArgProcessor argProcessor = (ICLIArgProcessor) processor;
				if (argProcessor.canProcessArgument(argument)) {
					return processor;
				}
			}
		}
		return null;
	}

	@Override
	public final Object getAttribute(Object key) {
		return attributes.get(key);
	}

	public Exception getException() {
		return exception;
	}

	@Override
	public Object[] getOperands() {
		return operands.toArray();
	}

	protected ICLIOptionProcessor getOptionProcessor(
			ICLINamedOptionProcessor[] processors, ICLIOption option) {
		// For each processor the short name is tried first, then the long name; the first
		// processor in array order matching either is returned.
		for (int i = 0; i < processors.length; i++) {
			ICLINamedOptionProcessor optionProcessor = processors[i];
			if ((optionProcessor.getOpt() != null)
					&& optionProcessor.getOpt().equals(option.getShortName())) {
				return optionProcessor;
			} else if ((optionProcessor.getLongOpt() != null)
					&& optionProcessor.getLongOpt().equals(
							option.getLongName())) {
				return optionProcessor;
			}
		}
		return null;
	}

	public Object getResult() {
		return result;
	}

	@Override
	public int getResultCode() {
		return resultCode;
	}

	@Override
	public String getResultMessage() {
		return resultMessage;
	}

	@Override
	public boolean isEmpty() {
		return operands.isEmpty();
	}

	@Override
	public Object peek() {
		return operands.peek();
	}

	/**
	 * Counts from the top. With three operands, index 0 is the top and index 2 the bottom, since
	 * elementAt(3 - 2 - 1) is element 0.
	 */
	public Object peek(int index) {
		int size = operands.size();
		return operands.elementAt(size - index - 1);
	}

	@Override
	public Object pop() {
		// Releases the reference acquired by push; the released object is still returned to the
		// caller.
		Object operand = operands.pop();
		if (operand instanceof IReferenceCounter) {
			((IReferenceCounter) operand).release(null);
		}
		return operand;
	}

	public void processCommandLine(ICLICommandline commandline,
			ICLINamedOptionProcessor[] namedOptionProcessors)
			throws CLIException {
		// The result is reset first, so an empty command line returns with code 0 and an empty
		// message without attaching the monitor.
		setResultCode(0);
		setResultMessage(""); //$NON-NLS-1$
		//
		String[] args = commandline.getRemainingArgs();
		// no reason to do anything ...
		if ((commandline.getOptions().length == 0) && (args.length == 0)) {
			return;
		}
		//
		monitor.attach();
		ACTIVE.set(this);
		ICLIOption option = null;
		try {
			//
			optionIndex = 1;
			//
			if (args.length > 0) {
				// strip quotes from the argument
				String argument = args[0].replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
				// Only the first remaining argument is used. It is wrapped as a synthetic option
				// "arg" and processed like any named option, with code -1 if no processor accepts
				// it.
				ICLIOptionProcessor optionProcessor = getArgumentProcessor(
						namedOptionProcessors, argument);
				if (optionProcessor == null) {
					setResultCode(-1);
					setResultMessage(Msg.getString(
							"CLIProcessor.error.InvalidArgument", argument)); //$NON-NLS-1$
					throw new CLIException(getResultMessage());
				}
				// synthetic arg option
				CLIOption argOption = new CLIOption("arg", "arg"); //$NON-NLS-1$ //$NON-NLS-2$
				argOption.addValue(argument);
				option = argOption;
				// process as named option
				processOption(optionProcessor, option);
				commandline.setProcessed(true);
			}
			//
			ICLIOption[] options = commandline.getOptions();
			//
			for (int i = 0; i < options.length; i++) {
				option = options[i];
				// An option already marked as processed only flushes the pending main option.
				if (option.isProcessed()) {
					// always process one mainOption before continue
					processOption(null, null);
				} else {
					Object handler = null;
					ICLIOptionProcessor optionProcessor = getOptionProcessor(
							namedOptionProcessors, option);
					// The pending main option still runs before the unknown option is reported
					// with code -4.
					if (optionProcessor == null) {
						// always process one mainOption before continue
						processOption(null, null);
						setResultCode(-4);
						setResultMessage("invalid commandline option '" //$NON-NLS-1$
								+ option + "'"); //$NON-NLS-1$
						throw new CLIException(getResultMessage());
					}
					// The automation handle is opened once, on the first named option that has a
					// processor, and closed in the finally block.
					if (handle == null) {
						handle = LicenseEnvironment
								.startAutomation("account_automation_cli"); //$NON-NLS-1$
					}
					processOption(optionProcessor, option);
				}
			}
			// always process one mainOption before continue
			processOption(null, null);
		} catch (LicenseException e) {
			// Each failure drops the pending main option so that a later call does not run it.
			// License and runtime failures are wrapped in a CLIException naming the option being
			// handled.
			mainOption = null;
			mainOptionProcessor = null;
			//
			throw new CLIException("license exception processing commandline" //$NON-NLS-1$
					+ " (" + e.getMessage() + ")", e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (RuntimeException e) {
			mainOption = null;
			mainOptionProcessor = null;
			//
			throw new CLIException("unexpected exception processing option " //$NON-NLS-1$
					+ option, e);
		} catch (CLIException e) {
			mainOption = null;
			mainOptionProcessor = null;
			//
			throw e;
		} finally {
			ACTIVE.set(null);
			LicenseEnvironment.stopAutomation(handle);
			monitor.detach();
		}
	}

	/*
	 * Parse the parameter strings and process the resulting command line.
	 */
	@Override
	public void processCommandLine(String[] args,
			ICLINamedOptionProcessor[] namedOptionProcessors)
			throws CLIException {
		if (Log.isLoggable(Level.FINE)) {
			Log.log(Level.FINE, "processing command line args"); //$NON-NLS-1$
			for (int i = 0; i < args.length; i++) {
				Log.log(Level.FINE, "    " + args[i]); //$NON-NLS-1$
			}
		}
		ICLICommandline commandline = new CLICommandlineParser().parse(args);
		processCommandLine(commandline, namedOptionProcessors);
	}

	/*
	 * Method called for every perceived option that has to be handled. If
	 * there is an unfinished handler, let it finish its business, start a new
	 * handler, trigger the handlers init method for the new option
	 */
	protected void processOption(ICLIOptionProcessor newProcessor,
			ICLIOption newOption) throws CLIException {
		// Trace for main A, non-main b, main C. A becomes pending and is initialised. b is
		// initialised and processed at once. C causes A to run, clears the attributes and becomes
		// pending. The final null call runs C. Because attributes are cleared on every switch,
		// they only last for one main option and the non-main options that follow it.
		if ((newProcessor == null) || newProcessor.isMainOption()) {
			if (mainOptionProcessor != null) {
				// handle the actual option now that we have all its values
				mainOptionProcessor.processOption(this, mainOption);
			}
			clearAttributes();
			mainOptionProcessor = newProcessor;
			mainOption = newOption;
			optionIndex++;
		}
		// A null processor is only a flush request.
		if (newProcessor == null) {
			return;
		}
		// it's a fresh one
		newProcessor.initOption(this, newOption);
		if (!newProcessor.isMainOption()) {
			// handle the parameter directly
			newProcessor.processOption(this, newOption);
		}
	}

	/*
	 * Store the object in this processor
	 */
	@Override
	public void push(Object operand) {
		if (operand instanceof IReferenceCounter) {
			((IReferenceCounter) operand).acquire();
		}
		operands.push(operand);
	}

	@Override
	final public Object removeAttribute(Object key) {
		return attributes.remove(key);
	}

	/**
	 * Remove listener from receiving <code>EventType</code>.
	 * 
	 * @see EventDispatcher#removeNotificationListener(EventType,
	 *      INotificationListener)
	 */
	@Override
	public void removeNotificationListener(EventType type,
			INotificationListener listener) {
		if (dispatcher == null) {
			return;
		}
		dispatcher.removeNotificationListener(type, listener);
	}

	/*
	 * Saves the current operand stack and continues with a copy of it.
	 */
	@Override
	public void saveOperands() {
		Stack save = operands;
		stacks.push(save);
		operands = new Stack();
		// Copies through push, so each operand is acquired once more for the copy; the saved stack
		// keeps its own references until freeOperands.
		for (Iterator i = save.iterator(); i.hasNext();) {
			push(i.next());
		}
	}

	@Override
	public final Object setAttribute(Object key, Object value) {
		return attributes.put(key, value);
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	@Override
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	/**
	 * Trigger <code>Event</code>.
	 * 
	 * @see EventDispatcher#triggerEvent(de.obvara.tools.event.Event)
	 */
	protected void triggerEvent(Event event) {
		if (dispatcher == null) {
			return;
		}
		dispatcher.triggerEvent(event);
	}

}
