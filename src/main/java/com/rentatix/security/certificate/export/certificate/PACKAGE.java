/*
 * Holds this package's message bundle and logger, each created once at class initialization and
 * looked up by this class.
 */
package com.rentatix.security.certificate.export.certificate;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {
	final static public MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	final static public Logger Log = LogTools.getLogger(PACKAGE.class);
}
