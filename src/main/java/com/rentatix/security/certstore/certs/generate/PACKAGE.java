/*
 * Holds the package's shared message bundle and logger, both keyed by this class; the importer
 * factory reads its texts from Messages.
 */
package com.rentatix.security.certstore.certs.generate;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * Package scope trapper
 * 
 */
class PACKAGE {
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

}
