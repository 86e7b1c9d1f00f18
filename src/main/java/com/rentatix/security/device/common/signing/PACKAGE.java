/*
 * Holds the package-wide message bundle and logger, each looked up once through PACKAGE.class when
 * the class initializes.
 */
package com.rentatix.security.device.common.signing;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);
	public static final Logger Log = LogTools.getLogger(PACKAGE.class);
}
