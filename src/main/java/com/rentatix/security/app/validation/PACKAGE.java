/*
 * Holds the shared bundle and logger read by EnumOCSPCachingTime, EnumQualificationSeverity,
 * ValidateTimestampFunctor and ShowSignedVersionAction.
 */
package com.rentatix.security.app.validation;

import de.obvara.tools.logging.LogTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

import java.util.logging.Logger;

/**
 * Package wide message bundle and logger.
 */
public class PACKAGE {

	/**
	 * Both fields are obtained through tool classes keyed to PACKAGE.class.
	 */
	public static final MessageBundle Messages = MessageBundleTools
			.getMessageBundle(PACKAGE.class);

	public static final Logger Log = LogTools.getLogger(PACKAGE.class);

}
