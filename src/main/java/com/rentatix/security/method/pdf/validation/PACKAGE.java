/*
 * Shared logger and message bundle for the PDF validation classes, which read their texts through
 * Messages.
 */
package com.rentatix.security.method.pdf.validation;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

	public static final MessageBundle Messages = MessageBundleTools.getMessageBundle(PACKAGE.class);

}
