/*
 * Holds one message bundle and one logger, both keyed on this class and shared as static constants
 * by the encryption wizard classes of this package.
 */
package com.rentatix.security.method.pdf.encryption.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {

	public static final MessageBundle Messages = MessageBundleTools.getMessageBundle(PACKAGE.class);

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

}
