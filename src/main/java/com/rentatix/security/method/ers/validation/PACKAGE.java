/*
 * Gives this package one message bundle and one logger, both kept in static final fields and
 * looked up by this class.
 */
package com.rentatix.security.method.ers.validation;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {

	final public static MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	final public static Logger Log = LogTools.getLogger(PACKAGE.class);
}
