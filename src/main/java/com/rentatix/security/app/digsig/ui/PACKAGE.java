/*
 * Holds the message bundle and the logger for this package, each looked up once for this class
 * when it is initialized.
 */
package com.rentatix.security.app.digsig.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {
	static public final MessageBundle Messages = MessageBundleTools
	.getMessageBundle(PACKAGE.class);
	
	static public final Logger Log = LogTools.getLogger(PACKAGE.class);

}
