/*
 * Gives this package one shared message bundle and logger, both keyed to this class and created
 * when it loads.
 */
package com.rentatix.security.app.validation.standard.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {

	final static public MessageBundle Messages = MessageBundleTools.getMessageBundle(PACKAGE.class);

	final static public Logger Log = LogTools.getLogger(PACKAGE.class);

}
