package com.rentatix.security.document.timestamp;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * Shared message bundle and logger; classes in this package hold them as Msg and Log.
 */
public class PACKAGE {
	/**
	 * The {@link MessageBundle} for this package and all subpackages
	 */
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);
	public static final Logger Log = LogTools.getLogger(PACKAGE.class);
}
