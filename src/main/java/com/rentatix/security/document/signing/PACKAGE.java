/*
 * Holds the package's message bundle and logger as static constants, each looked up once for the
 * PACKAGE class.
 */
package com.rentatix.security.document.signing;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {

	static public final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	static public final Logger Log = LogTools.getLogger(PACKAGE.class);

}
