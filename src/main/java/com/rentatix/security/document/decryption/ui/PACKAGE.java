package com.rentatix.security.document.decryption.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * The components messages.
 * 
 */
public class PACKAGE {
	/**
	 * The resource bundle for this package.
	 */
	static public final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	/**
	 * The package specific LOG
	 */
	static public final Logger Log = LogTools.getLogger(PACKAGE.class);
}
