package com.rentatix.security.app.validation.document;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * An accessor class for message resources.
 */
public class PACKAGE {

	/**
	 * A resource bundle accessor. To access a configured message in all classes
	 * of the plugin you may write:
	 * 
	 * <pre>
	 * String s = Messages.getString(&quot;msgid&quot;);
	 * </pre>
	 */
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	/**
	 * The class based logger.
	 */
	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

}
