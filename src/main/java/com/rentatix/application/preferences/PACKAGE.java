/*
 * Provides this package's message bundle and logger as public static fields, both looked up with
 * this class as the key when the class initializes.
 */
package com.rentatix.application.preferences;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {
	public final static MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public final static Logger Log = LogTools.getLogger(PACKAGE.class);
}
