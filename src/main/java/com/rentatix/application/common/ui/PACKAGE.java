package com.rentatix.application.common.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * Holds the message bundle and logger shared by the classes in this package.
 */
public class PACKAGE {

	/**
	 * The message bundle to be used for this package.
	 */
	final public static MessageBundle Messages = MessageBundleTools.getMessageBundle(PACKAGE.class);

	/**
	 * The logger to be used for this package.
	 */
	final public static Logger Log = LogTools.getLogger(PACKAGE.class);

}
