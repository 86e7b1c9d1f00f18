package de.obvara.tools.license;

import de.obvara.tools.message.MessageBundle;

/**
 * A time period based LicenseUnit
 * 
 */
public class LicensePropertyUnitPerWeek extends LicensePropertyUnitPerTime {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * 7 × 86,400,000 = 604,800,000 ms. This still fits in an int.
	 */
	public static final long MILLISPERWEEK = 604800000;

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnitPerTime#
	 * getAccountingPeriod()
	 */
	@Override
	protected long getAccountingPeriod() {
		return MILLISPERWEEK;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getId()
	 */
	@Override
	public String getId() {
		return "week";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getLabel()
	 */
	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitPerWeek.Label"); //$NON-NLS-1$
	}

	/*
	 * We delay requests exceeding the restriction.
	 * 
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.license.LicensePropertyUnit#handleRestrictionExceededDefault
	 * (de.obvara.tools.license.LicenseUseProperty, int, float)
	 */
	@Override
	protected void handleRestrictionExceededDefault(
			LicenseUseProperty useProperty, int restriction, float spentTokens)
			throws LicenseException {
		// Over the limit, the request is passed to delay with 60000 ms (one minute), not with the
		// time left until the next reset.
		delay(useProperty, restriction, 60000);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.license.LicensePropertyUnit#withdraw(de.obvara.tools.license
	 * .LicenseUseProperty, int, int, de.obvara.tools.license.LicensePropertyUnit)
	 */
	@Override
	public void withdraw(LicenseUseProperty useProperty, int runLevel,
			int expected, LicensePropertyUnit expectedUnit)
			throws LicenseException {
		// The stored state is loaded before the shared reset, limit and counting logic runs. It is
		// saved only after that logic returns, so a throwing super.withdraw skips the save.
		checkLoad(useProperty);

		super.withdraw(useProperty, runLevel, expected, expectedUnit);

		save(useProperty);
	}
}
