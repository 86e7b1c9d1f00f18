/*
 * Holds package-wide statics that are built once when the class loads: the message bundle for UI
 * strings and the logger, both keyed by this class.
 */
package com.rentatix.security.app.crypt.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {
	public final static MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);
	public static final Logger Log = LogTools
			.getLogger(PACKAGE.class);
}
