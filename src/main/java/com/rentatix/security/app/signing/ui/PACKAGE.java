package com.rentatix.security.app.signing.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * Convenience access to language dependent text and for the logger.
 * 
 */
public class PACKAGE {

	/**
	 * Looked up by this class, so the ui texts come from this package's bundle, apart from the
	 * signing package's bundle.
	 */
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);
}
