package com.rentatix.security.method.pdf.timestamp.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * Internal package class.
 *
 * This class is used to collect all class-relevant stuff like logging and
 * message resources.
 */
class PACKAGE {
	/**
	 * Message bundle for all user messages.
	 */
	final static public MessageBundle Messages = MessageBundleTools.getMessageBundle(PACKAGE.class);

	/**
	 * The static class logger.
	 */
	final static public Logger Log = LogTools.getLogger(PACKAGE.class);
}
