/*
 * Holds the message bundle and logger for this package, both looked up by this class and shared
 * through static fields.
 */
package com.rentatix.security.crlstore;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {

	static public final MessageBundle Messages = MessageBundleTools.getMessageBundle(PACKAGE.class);

	static public final Logger Log = LogTools.getLogger(PACKAGE.class);

}
