/*
 * A unit with no bookkeeping of its own. Balance and limit are both fixed at 0, whatever quantity
 * or unit is asked for, and withdraw hands everything to LicensePropertyUnit unchanged. There is
 * no period, reset or persistence step here, unlike the time-based units.
 */
package de.obvara.tools.license;

import de.obvara.tools.message.MessageBundle;

/**
 * A LicenseUnit
 * 
 */
public class LicensePropertyUnitPerWorkUnit extends LicensePropertyUnit {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public LicensePropertyUnitPerWorkUnit() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.license.LicensePropertyUnit#getBalance(de.obvara.tools.license
	 * .LicenseUseProperty, int, de.obvara.tools.license.LicensePropertyUnit)
	 */
	@Override
	public int getBalance(LicenseUseProperty useProperty, int quantity,
			LicensePropertyUnit quantityUnit) {
		// Always 0; the quantity and its unit are ignored.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getId()
	 */
	@Override
	public String getId() {
		return "workunit";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getLabel()
	 */
	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitPerWorkUnit.Label"); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.license.LicensePropertyUnit#getLimit(de.obvara.tools.license
	 * .LicenseUseProperty, int, de.obvara.tools.license.LicensePropertyUnit)
	 */
	@Override
	public int getLimit(LicenseUseProperty useProperty, int quantity,
			LicensePropertyUnit quantityUnit) {
		// The limit is always 0, so every caller sees the same limit regardless of the expected
		// quantity.
		return 0;
	}

	/*
	 * @see LicensePropertyUnit#withdraw
	 */
	@Override
	public void withdraw(LicenseUseProperty useProperty, int runLevel,
			int expectedLimit, LicensePropertyUnit expectedUnit)
			throws LicenseException {
		// Passes expectedLimit straight through; no tokens are counted at this level.
		super.withdraw(useProperty, runLevel, expectedLimit, expectedUnit);
	}
}
