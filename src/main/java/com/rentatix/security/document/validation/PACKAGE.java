package com.rentatix.security.document.validation;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * Package-wide message bundle and logger, both keyed to this class. GenericDocumentValidator reads
 * its texts through Messages.
 */
public class PACKAGE {

	/**
	 * The message bundle reference for the package.
	 */
	public final static MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	/**
	 * The package logger
	 */
	public final static Logger Log = LogTools.getLogger(PACKAGE.class);

}
