package com.rentatix.claptz.common.document;

import de.obvara.tools.locator.FileLocatorFactory;
import de.obvara.tools.locator.ILocatorFactory;

/**
 * Holder of the locator factory that turns names of documents into locators.
 */
public final class DocumentLocatorFactory {

	private static ILocatorFactory ACTIVE = new FileLocatorFactory();

	public static synchronized ILocatorFactory get() {
		return ACTIVE;
	}

	public static synchronized void set(ILocatorFactory factory) {
		ACTIVE = factory;
	}

	private DocumentLocatorFactory() {
	}
}
