/*
 * Publishes this package's message bundle and logger, each resolved once at class load; the field
 * actions and the signature editor here read their labels and texts from Messages.
 */
package com.rentatix.security.method.pdf.common;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {

	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public final static Logger Log = LogTools.getLogger(PACKAGE.class);

}
