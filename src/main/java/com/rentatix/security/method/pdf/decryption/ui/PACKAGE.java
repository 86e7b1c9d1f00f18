/*
 * Holds the package's message bundle and logger. Each is looked up once, for this class, when the
 * class is first initialized, and the package's classes share them.
 */
package com.rentatix.security.method.pdf.decryption.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {

	public final static MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public final static Logger Log = LogTools.getLogger(PACKAGE.class);

}
