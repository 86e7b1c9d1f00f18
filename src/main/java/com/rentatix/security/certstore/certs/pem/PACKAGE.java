/*
 * Holds the package-wide message bundle and logger, each built once from this class; the PEM
 * importer factory and the locator page take their texts from it.
 */
package com.rentatix.security.certstore.certs.pem;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * Access to Logger (Log) or/and Message Bundle (Messages).
 */
class PACKAGE {

    public static final MessageBundle Messages = MessageBundleTools.getMessageBundle(PACKAGE.class);

    public static final Logger Log = LogTools.getLogger(PACKAGE.class);

}
