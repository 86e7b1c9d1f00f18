/*
 * Holds the message bundle and the logger shared by the crypt package, each created once when the
 * class loads and used by its classes.
 */
package com.rentatix.security.app.crypt;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {
	/**
	 * The package MessageBundle
	 * 
	 */
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	/**
	 * The package log.
	 * 
	 */
	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

}
