package com.rentatix.claptz.stage.extension;

/**
 * The extensions of an extension point could not be installed.
 */
public class ExtensionInstallationException extends Exception {

	public ExtensionInstallationException(String message) {
		super(message);
	}

	public ExtensionInstallationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExtensionInstallationException(Throwable cause) {
		super(cause);
	}
}
