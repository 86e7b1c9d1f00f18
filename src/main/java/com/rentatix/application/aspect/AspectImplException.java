/*
 * Checked exception for a failed aspect implementation creation. Its localized message inserts
 * getMessage into a bundle template. With only a cause, getMessage is the cause's toString, as
 * standard Throwable behaves.
 */
package com.rentatix.application.aspect;

import de.obvara.tools.message.MessageBundle;

/**
 * Signals a failure creating the implementation of an aspect.
 */
public class AspectImplException extends Exception {

	private final static MessageBundle Msg = PACKAGE.Messages;

	public AspectImplException() {
	}

	public AspectImplException(String message) {
		super(message);
	}

	public AspectImplException(String message, Throwable cause) {
		super(message, cause);
	}

	public AspectImplException(Throwable cause) {
		super(cause);
	}

	@Override
	public String getLocalizedMessage() {
		return Msg.getString("AspectImplException.Message", //$NON-NLS-1$
				this.getMessage());
	}

}
