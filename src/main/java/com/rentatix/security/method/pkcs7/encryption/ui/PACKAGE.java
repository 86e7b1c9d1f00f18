/*
 * Provides this UI package's shared message bundle and logger as static constants, both keyed on
 * this class.
 */
package com.rentatix.security.method.pkcs7.encryption.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {
	static public final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	static final public Logger Log = LogTools.getLogger(PACKAGE.class);
}
