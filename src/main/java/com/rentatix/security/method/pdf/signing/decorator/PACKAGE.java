/*
 * Holds the logger and message bundle shared by this package's classes, such as
 * ExtendedDecorator's warnings and the factory's localized strings.
 */
package com.rentatix.security.method.pdf.signing.decorator;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

public class PACKAGE {

	/**
	 * A {@link Logger} for this PACKAGE
	 */
	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

	/**
	 * The PACKAGE messages
	 */
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

}
