/*
 * Holds this package's shared message bundle and logger, each looked up once through the PACKAGE
 * class.
 */
package com.rentatix.security.x509download;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {
    public static final MessageBundle Messages = MessageBundleTools
            .getMessageBundle(PACKAGE.class);

    public final static Logger Log = LogTools.getLogger(PACKAGE.class);
}
