package com.rentatix.tools.deprecated;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

/**
 * Shared message bundle for every class in this package.
 */
public class PACKAGE {
	public final static MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);
}
