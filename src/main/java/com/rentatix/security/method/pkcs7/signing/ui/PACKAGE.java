/*
 * Holds the package's message bundle and logger as static fields, created once when the class
 * loads and read by the other classes here.
 */
package com.rentatix.security.method.pkcs7.signing.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {
	static final public MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	static final public Logger Log = LogTools.getLogger(PACKAGE.class);
}
