package com.rentatix.claptz.common.wizard;

/**
 * Static holder of the active outlet. get returns null until set is called. set replaces the
 * outlet without stopping the previous one.
 */
public class WizardOutlet {

	private static IWizardOutlet ACTIVE;

	/**
	 * Retrieve the currently active wizard outlet.
	 * <p>
	 * &nbsp;
	 * <p>
	 * 
	 * The outlet is the outlet responsible for managing the reactors wizards.
	 * 
	 * @return The currently active wizard outlet.
	 */
	final public static IWizardOutlet get() {
		return ACTIVE;
	}

	/**
	 * Install <code>outlet</code> as the currently active wizard outlet.
	 * <p>
	 * &nbsp;
	 * <p>
	 * 
	 * The outlet is the outlet responsible for managing the reactors wizards.
	 * 
	 * @param outlet
	 *            The currently active wizard outlet.
	 */
	final public static void set(IWizardOutlet outlet) {
		ACTIVE = outlet;
	}

}
