/*
 * Holds this package's shared message bundle and logger, created once when the class loads and
 * read through static fields.
 */
package com.rentatix.security.certstore.export;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {
	/**
	 * The package bundle
	 */
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);
	public static final Logger Log = LogTools.getLogger(PACKAGE.class);
	
}
