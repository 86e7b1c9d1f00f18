package com.rentatix.claptz.stage.cli;

/**
 * A command line could not be processed, e.g. an unknown option, a missing value or a failing
 * option processor.
 */
public class CLIException extends Exception {

	private static final long serialVersionUID = 1L;

	public CLIException(String message) {
		super(message);
	}

	public CLIException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message is taken from the cause.
	 */
	public CLIException(Throwable cause) {
		super(cause);
	}

}
