/*
 * Defines the fixed set of OCSP caching durations, each holding a length in milliseconds and a
 * label read from the package message bundle. One day is the default choice.
 */
package com.rentatix.security.app.validation;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.message.MessageBundle;

public class EnumOCSPCachingTime extends EnumItem {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * These units are computed in int arithmetic and then widened to long. The largest,
	 * 1000*60*60*24 = 86,400,000, stays below the int limit.
	 */
	private static final long MINUTE = 1000 * 60;
	private static final long HOUR = 1000 * 60 * 60;
	private static final long DAY = 1000 * 60 * 60 * 24;

	public static final EnumMeta META = EnumItem.getMeta(EnumOCSPCachingTime.class);

	public static final EnumOCSPCachingTime NO_CACHING = new EnumOCSPCachingTime("noCaching", 0);

	public static final EnumOCSPCachingTime MINUTES_1 = new EnumOCSPCachingTime("1m", MINUTE);

	public static final EnumOCSPCachingTime HOURS_1 = new EnumOCSPCachingTime("1h", HOUR);

	public static final EnumOCSPCachingTime DAYS_1 = new EnumOCSPCachingTime("1d", DAY);

	/**
	 * The negative value sets this item apart from the zero and positive durations.
	 */
	public static final EnumOCSPCachingTime UNLIMITED = new EnumOCSPCachingTime("unlimited", -1);

	static {
		DAYS_1.setDefault();
	}

	private long value;

	public EnumOCSPCachingTime(String name, long value) {
		super(name, Msg.getString("EnumOCSPCachingTime.Label_" + name));
		this.value = value;
	}

	public long getValue() {
		return value;
	}

}
