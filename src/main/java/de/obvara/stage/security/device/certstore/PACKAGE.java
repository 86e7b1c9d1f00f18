/*
 * Holds a message bundle and a java.util.logging logger looked up for this class; as the class is
 * package-private, only this package's code can use them.
 */
package de.obvara.stage.security.device.certstore;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * The package global private variables.
 * 
 */
class PACKAGE {
	public static final MessageBundle Messages = MessageBundleTools.getMessageBundle(PACKAGE.class);

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);
}
