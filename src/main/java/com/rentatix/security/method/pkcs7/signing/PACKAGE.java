/*
 * Holds the message bundle and logger that this package's classes share; both are looked up once,
 * with this class as the key.
 */
package com.rentatix.security.method.pkcs7.signing;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {

	public static final MessageBundle Messages = MessageBundleTools.getMessageBundle(PACKAGE.class);

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);
}
