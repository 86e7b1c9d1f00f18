/*
 * Holds the package's message bundle and logger, each obtained once for this class, so that the
 * other classes here can share them.
 */
package com.rentatix.security.app.validation.info;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {
	/** Resourcebundle für diese Klasse. */
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);
}
