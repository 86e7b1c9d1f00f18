package com.rentatix.claptz.stage.extension;

/**
 * An object could not be configured from its extension.
 */
public class ExtensionConfigurationException extends Exception {

	public ExtensionConfigurationException(String message) {
		super(message);
	}

	public ExtensionConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExtensionConfigurationException(Throwable cause) {
		super(cause);
	}
}
