/*
 * Holds the message bundle and logger that classes in this package share, looked up once through
 * this class.
 */
package com.rentatix.security.certstore.certs.keystore;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {
	static public final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	static public final Logger Log = LogTools.getLogger(PACKAGE.class);
}
