/*
 * Gives this package's classes one shared message bundle and one logger, both looked up with this
 * class as the key.
 */
package com.rentatix.security.digester;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {
    public static final MessageBundle Messages = MessageBundleTools
            .getMessageBundle(PACKAGE.class);

    public final static Logger Log = LogTools.getLogger(PACKAGE.class);
}
