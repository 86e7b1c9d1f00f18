package com.rentatix.security.document.timestamp.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * Class for globally accessible entities of this package.
 * 
 */
public class PACKAGE {
	// get a handle to the message resource bundle
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	/**
	 * Shared logger for the classes of this package.
	 */
	public final static Logger Log = LogTools.getLogger(PACKAGE.class);

}
