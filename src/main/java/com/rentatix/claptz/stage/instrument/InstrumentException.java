package com.rentatix.claptz.stage.instrument;

/**
 * A general exception in the Instrument subsystem.
 */
public class InstrumentException extends RuntimeException {

	/**
	 * Unchecked, so start, stop and extension registration can throw it without declaring it.
	 */
	public InstrumentException(String msg) {
		super(msg);
	}

	public InstrumentException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
