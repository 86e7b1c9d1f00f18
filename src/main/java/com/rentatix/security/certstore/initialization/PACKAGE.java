/*
 * Holds this package's message bundle and logger, each resolved once from this class, for the
 * initializer's static fields to read.
 */
package com.rentatix.security.certstore.initialization;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {

	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

}
