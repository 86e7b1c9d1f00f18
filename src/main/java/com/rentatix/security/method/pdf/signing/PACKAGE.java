/*
 * Package-private holder of the message bundle and logger used by the signing classes, both
 * obtained once and keyed on this class.
 */
package com.rentatix.security.method.pdf.signing;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

class PACKAGE {

	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

}
