package com.rentatix.api.xmlrpc;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.LogTools;

/**
 * Shared message bundle and logger for every class in this package.
 */
public class PACKAGE {
	public final static MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public final static ILogger Log = LogTools.getLogger(PACKAGE.class);
}
