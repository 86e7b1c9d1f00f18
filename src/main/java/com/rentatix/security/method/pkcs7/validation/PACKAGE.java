/*
 * Holds the package-wide message bundle and logger, each looked up once for this class and shared
 * by the validation classes here.
 */
package com.rentatix.security.method.pkcs7.validation;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {
	static public final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	static public final Logger Log = LogTools.getLogger(PACKAGE.class);

}
