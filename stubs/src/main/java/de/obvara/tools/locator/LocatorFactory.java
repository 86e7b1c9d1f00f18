// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

/**
 * Holder of the locator factory used where no other is given; by default a
 * {@link FileLocatorFactory}.
 */
public final class LocatorFactory {

	private static ILocatorFactory ACTIVE = new FileLocatorFactory();

	public static synchronized ILocatorFactory get() {
		return ACTIVE;
	}

	public static synchronized void set(ILocatorFactory factory) {
		ACTIVE = factory;
	}

	private LocatorFactory() {
	}
}
