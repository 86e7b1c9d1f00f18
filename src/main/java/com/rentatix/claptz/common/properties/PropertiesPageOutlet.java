package com.rentatix.claptz.common.properties;

/**
 * A wrapper object which allows access to the central
 * {@link IPropertiesPageOutlet} available. It provides simplified access to
 * registered {@link IPropertiesPageFactory} objects
 * 
 */
public class PropertiesPageOutlet {

	/**
	 * The properties page outlet at work
	 * <p>
	 * This outlet may be null if it has not been set yet.
	 */
	private static IPropertiesPageOutlet ACTIVE;

	/**
	 * Get the current active {@link IPropertiesPageOutlet}
	 * 
	 * @return The current active {@link IPropertiesPageOutlet}
	 */
	static public IPropertiesPageOutlet get() {
		// Null until set() has been called, e.g. before the properties extension point is
		// installed.
		return ACTIVE;
	}

	/**
	 * Set the active {@link IPropertiesPageOutlet} of the system.
	 * 
	 * @param outlet
	 *            The {@link IPropertiesPageOutlet} to activate.
	 */
	static public void set(IPropertiesPageOutlet outlet) {
		// Replaces any earlier outlet; null is accepted and makes get() return null.
		ACTIVE = outlet;
	}

}
