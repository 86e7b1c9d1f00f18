/*
 * Holds the package's message bundle and logger, both obtained once for the PACKAGE class and
 * shared by this package's classes.
 */
package com.rentatix.security.document.signing.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {

	/**
	 * The {@link MessageBundle} for externalizing Strings.
	 */
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);
	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

}
