/*
 * Holds the package-wide message bundle and logger, each looked up once here, which the timestamp
 * creator reads through its own static fields.
 */
package com.rentatix.security.method.pdf.timestamp;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * Shortcut to package specific resources
 */
class PACKAGE {
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);
	public static final Logger Log = LogTools.getLogger(PACKAGE.class);
}
