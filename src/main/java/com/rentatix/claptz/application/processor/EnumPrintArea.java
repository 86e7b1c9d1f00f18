/*
 * Defines three print-area items (paper, printer, user) on the EnumItem enumeration base, and adds
 * an identity check for each one.
 */
package com.rentatix.claptz.application.processor;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

public class EnumPrintArea extends EnumItem {

	public static final EnumMeta META = getMeta(EnumPrintArea.class);

	public static final EnumPrintArea PAPER = new EnumPrintArea("paper");

	public static final EnumPrintArea PRINTER = new EnumPrintArea("printer");

	public static final EnumPrintArea USER = new EnumPrintArea("user");

	static {
		// Runs after all three constants are built, so PRINTER is marked as the enumeration's
		// default on an existing instance.
		PRINTER.setDefault();
	}

	protected EnumPrintArea(String ordinal) {
		super(ordinal);
	}

	public boolean isPaper() {
		return this == PAPER;
	}

	public boolean isPrinter() {
		return this == PRINTER;
	}

	public boolean isUser() {
		return this == USER;
	}

}
