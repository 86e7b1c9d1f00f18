/*
 * Holds the message bundle and logger shared by the export package's classes, looked up once when
 * the class loads.
 */
package com.rentatix.security.certificate.export;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {

	public final static MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public final static Logger Log = LogTools.getLogger(PACKAGE.class);
}
