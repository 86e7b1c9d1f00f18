/*
 * Holds this package's shared message bundle and logger, each created once from this class when it
 * is first used.
 */
package com.rentatix.security.certstore.certs.entity;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {

	static public final MessageBundle Messages = MessageBundleTools.getMessageBundle(PACKAGE.class);

	static public final Logger Log = LogTools.getLogger(PACKAGE.class);
}
