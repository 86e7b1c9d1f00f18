package com.rentatix.claptz.common.cli.processor;

import com.rentatix.claptz.stage.cli.CLIException;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.event.INotificationSupport;

/**
 * Runs the command line. It keeps a context stack (push/peek/pop), a result code and a message.
 */
public interface ICLIProcessor extends IAttributeSupport, INotificationSupport {

	/**
	 * Negative codes are errors, zero is success and positive codes are warnings. The stack
	 * helpers in CommonCLIOptionProcessor set 2 and 10.
	 */
	static public final int RC_INVALIDARGUMENT = -1;

	static public final int RC_EXCEPTION = -2;

	static public final int RC_UNEXPECTEDEXCEPTION = -3;

	static public final int RC_INVALIDOPTION = -4;

	static public final int RC_OK = 0;

	static public final int RC_MISSINGARGUMENT = 1;

	static public final int RC_CONTEXTEMPTY = 2;

	static public final int RC_CONTEXTNOTEXPECTEDTYPE = 10;

	/**
	 * Free all operands collected by a previous parse or process call.
	 */
	public void freeOperands();

	/**
	 * Return an array containing a reference to the saved operands.
	 * 
	 * @return The array of operands
	 */
	public Object[] getOperands();

	/**
	 * The result code of processing. Zero indicates success. Negative values
	 * indicate errors, Positive values indicate warnings or user actions.
	 * 
	 * @return The int value of the result code
	 */
	public int getResultCode();

	/**
	 * The result message of processing.
	 * 
	 * @return The result message
	 */
	public String getResultMessage();

	/**
	 * Callers check this before peek or pop; CommonCLIOptionProcessor.checkEmpty does so.
	 */
	public boolean isEmpty();

	public Object peek();

	public Object pop();

	/**
	 * This is the main entry point to the command line processor. For running
	 * options, commands, ... use this method.
	 * <p>
	 * The arguments supplied to the command line processor are processed
	 * successively, starting from position <code>0.</code> Every registered
	 * handler gets a chance for processing of an argument. The first to be able
	 * to do so is taken for processing. If no other chance to resolve an
	 * argument exists, a CLIException has to be thrown.
	 * 
	 * @param args
	 * @param processors
	 * @throws CLIException
	 */
	public void processCommandLine(String[] args,
			ICLINamedOptionProcessor[] processors) throws CLIException;

	public void push(Object obj);

	/**
	 * Save all operands for a later retrieval with getOperands()
	 */
	public void saveOperands();

	public void setResultCode(int rc);

	public void setResultMessage(String text);

}
