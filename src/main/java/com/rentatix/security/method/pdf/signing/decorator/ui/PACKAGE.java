/*
 * Holds the package-wide message bundle used by the viewer and pages, plus a logger, both looked
 * up by the PACKAGE class.
 */
package com.rentatix.security.method.pdf.signing.decorator.ui;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {

	public final static MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

}
