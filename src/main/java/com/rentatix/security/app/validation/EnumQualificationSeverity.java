/*
 * Enumerates the qualification severities ERROR, WARNING and INFO, with integer values 0, 1 and 2.
 * get resolves the severity for a call from its arguments first, then from the validation
 * environment setting, then from the enum default.
 */
package com.rentatix.security.app.validation;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundle;

public class EnumQualificationSeverity extends EnumItem {
	public static final String ARG_QUALIFICATION_SEVERITY = "qualificationSeverity";

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final EnumMeta META = EnumItem
			.getMeta(EnumQualificationSeverity.class);

	public static final EnumQualificationSeverity ERROR = new EnumQualificationSeverity(
			"error", 0);
	public static final EnumQualificationSeverity WARNING = new EnumQualificationSeverity(
			"warning", 1);
	public static final EnumQualificationSeverity INFO = new EnumQualificationSeverity(
			"info", 2);

	static {
		// WARNING is what get returns when neither the args nor the environment yield an item.
		WARNING.setDefault();
	}

	/**
	 * Get the effective specification from a set of arguments or the default
	 * global environment settings.
	 */
	public static EnumQualificationSeverity get(IArgs args) {
		// try to get arg as local and/or global object
		EnumQualificationSeverity item = (EnumQualificationSeverity) ArgTools
				.getEnumItem(args, EnumQualificationSeverity.META,
						ARG_QUALIFICATION_SEVERITY, ValidationEnvironment.get()
								.getQualificationSeverity());
		// Example: if the args lack the qualificationSeverity key and the environment returns
		// null, item stays null and WARNING is returned.
		if (item == null) {
			item = (EnumQualificationSeverity) EnumQualificationSeverity.META
					.getDefault();
		}
		return item;
	}

	private int value;

	public EnumQualificationSeverity(String name, int value) {
		// The label is a Message built from the bundle and a key such as
		// EnumQualificationSeverity.Label_error.
		super(name, new Message(Msg, "EnumQualificationSeverity.Label_" + name));
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
