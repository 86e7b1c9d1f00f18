/*
 * Base class for named option processors that work on the operand stack held by an ICLIProcessor.
 * Subclasses supply the option descriptor, and the short and long option names are read from it.
 * The peek and pop helpers check that the stack is not empty and that the top object has the
 * expected type. On failure they first set a result code on the processor and then throw
 * CLIException, so callers get both. By default a processor is not a main option, claims no free
 * arguments, and does nothing in initOption.
 */
package com.rentatix.claptz.common.cli.processor;

import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.attribute.Attribute;

abstract public class CommonCLIOptionProcessor implements
		ICLINamedOptionProcessor {
	static final public Attribute ATTR_PROCESSORARGS = new Attribute(
			"processorArgs");

	protected CommonCLIOptionProcessor() {
		super();
	}

	public boolean canProcessArgument(String argument) {
		return false;
	}

	/**
	 * The result code is set before the throw, so the processor still reports RC_CONTEXTEMPTY if a
	 * caller catches the exception.
	 */
	protected void checkEmpty(ICLIProcessor commandLineProcessor)
			throws CLIException {
		if (commandLineProcessor.isEmpty()) {
			commandLineProcessor.setResultCode(ICLIProcessor.RC_CONTEXTEMPTY);
			throw new CLIException("cli context is empty");
		}
	}

	/**
	 * Pushes the current top again, so [a] becomes [a, a]. An empty stack fails in checkEmpty
	 * before peek is reached.
	 */
	protected void dup(ICLIProcessor commandLineProcessor) throws CLIException {
		checkEmpty(commandLineProcessor);
		push(commandLineProcessor, commandLineProcessor.peek());
	}

	public String getLongOpt() {
		return getOptionDescriptor().getLongOpt();
	}

	public String getOpt() {
		return getOptionDescriptor().getOpt();
	}

	abstract public CLIOptionDescriptor getOptionDescriptor();

	public void initOption(ICLIProcessor commandLineProcessor, ICLIOption opt)
			throws CLIException {
	}

	public boolean isMainOption() {
		return false;
	}

	/**
	 * Leaves the top in place. A null top also counts as the wrong type, because isInstance(null)
	 * is false.
	 */
	protected Object peek(ICLIProcessor commandLineProcessor, Class clazz)
			throws CLIException {
		checkEmpty(commandLineProcessor);
		Object obj = commandLineProcessor.peek();
		if (!clazz.isInstance(obj)) {
			commandLineProcessor
					.setResultCode(ICLIProcessor.RC_CONTEXTNOTEXPECTEDTYPE);
			throw new CLIException("cli context not of expected type");
		}
		return obj;
	}

	/**
	 * The object is popped before the type check, so on a mismatch it has already left the stack
	 * when the exception is thrown.
	 */
	protected Object pop(ICLIProcessor commandLineProcessor, Class clazz)
			throws CLIException {
		checkEmpty(commandLineProcessor);
		Object obj = commandLineProcessor.pop();
		if (!clazz.isInstance(obj)) {
			commandLineProcessor
					.setResultCode(ICLIProcessor.RC_CONTEXTNOTEXPECTEDTYPE);
			throw new CLIException("cli context not of expected type");
		}
		return obj;
	}

	protected void push(ICLIProcessor commandLineProcessor, Object obj) {
		commandLineProcessor.push(obj);
	}

}
