package com.rentatix.security.app.validation;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.message.MessageBundle;

/**
 * Classifier that controls the level of validation performance. If forced
 * validation is requested, any cached validation results will be ignored and
 * the signature container or any subobject (certificate, signature entry,
 * timestamp) will be checked anew.
 * 
 */
public class EnumForceValidationLevel extends EnumItem {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final EnumMeta META = getMeta(EnumForceValidationLevel.class);

	/**
	 * Validate everything.
	 * 
	 */
	public static final EnumForceValidationLevel FULL = new EnumForceValidationLevel(
			"full");

	/**
	 * No forcing validation.
	 * 
	 */
	public static final EnumForceValidationLevel NONE = new EnumForceValidationLevel(
			"none");

	/**
	 * Validate again only signatures, but not certificates/timestamps/etc.
	 * 
	 */
	public static final EnumForceValidationLevel SIGNATURE_ONLY = new EnumForceValidationLevel(
			"signatureOnly");

	static {
		// NONE is the default. In DefaultSignatureContainerValidator only SIGNATURE_ONLY allows
		// cached entry results to be reused; FULL and NONE both revalidate every entry.
		NONE.setDefault();
	}

	public EnumForceValidationLevel(String id) {
		super(id);
	}
}
