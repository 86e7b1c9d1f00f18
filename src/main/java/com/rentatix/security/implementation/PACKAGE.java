/*
 * Holds this package's message bundle and logger, both looked up once by this class when it is
 * initialized.
 */
package com.rentatix.security.implementation;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public final static Logger Log = LogTools.getLogger(PACKAGE.class);
}
