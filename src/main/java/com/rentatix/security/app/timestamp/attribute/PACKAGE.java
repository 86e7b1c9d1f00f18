package com.rentatix.security.app.timestamp.attribute;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * This class is used to attach system utility stuff like Logger, ResourceBundle
 * to this Java-Package
 * 
 * 
 */
public class PACKAGE {
	/** Message Bundle */
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	/** Logger */
	public static final Logger Log = LogTools.getLogger(PACKAGE.class);
}
