/*
 * Package-private holder of the mail package's message bundle and logger, each fetched once when
 * the class loads.
 */
package com.rentatix.security.document.mail;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {

	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

}
