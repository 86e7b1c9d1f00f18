package com.rentatix.application.common;

import de.obvara.tools.locator.FileLocatorFactory;
import de.obvara.tools.locator.ILocatorFactory;

/**
 * Holder of the locator factory that turns names of the application's own files into locators.
 */
public final class ApplicationLocatorFactory {

	private static ILocatorFactory ACTIVE = new FileLocatorFactory();

	public static synchronized ILocatorFactory get() {
		return ACTIVE;
	}

	public static synchronized void set(ILocatorFactory factory) {
		ACTIVE = factory;
	}

	private ApplicationLocatorFactory() {
	}
}
