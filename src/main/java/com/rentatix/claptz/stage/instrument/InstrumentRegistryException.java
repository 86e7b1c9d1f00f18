package com.rentatix.claptz.stage.instrument;

/**
 * Instruments could not be loaded, registered or unregistered.
 */
public class InstrumentRegistryException extends Exception {

	public InstrumentRegistryException(String message) {
		super(message);
	}

	public InstrumentRegistryException(String message, Throwable cause) {
		super(message, cause);
	}
}
