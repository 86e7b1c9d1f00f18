package com.rentatix.claptz.stage.extension;

/**
 * An extension could not be registered or unregistered.
 */
public class ExtensionRegistryException extends Exception {

	public ExtensionRegistryException(String message) {
		super(message);
	}

	public ExtensionRegistryException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExtensionRegistryException(Throwable cause) {
		super(cause);
	}
}
