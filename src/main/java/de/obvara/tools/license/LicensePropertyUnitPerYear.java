/*
 * Counts license tokens per calendar year. It replaces the elapsed-time reset of
 * LicensePropertyUnitPerTime with a check on the year of access. withdraw loads the stored state
 * before the inherited check and saves it afterwards, so the count and reset time persist between
 * calls.
 */
package de.obvara.tools.license;

import de.obvara.tools.message.MessageBundle;

import java.util.Date;

/**
 * A time period based LicenseUnit
 * 
 */
public class LicensePropertyUnitPerYear extends LicensePropertyUnitPerTime {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * 365 × 86,400,000 = 31,536,000,000 ms. The long literal keeps the product from overflowing
	 * int, whose maximum is 2,147,483,647. This value drives unit conversion only, since resets
	 * follow calendar years.
	 */
	public static final long MILLISPERYEAR = 365 * 86400000L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnitPerTime#
	 * getAccountingPeriod()
	 */
	@Override
	protected long getAccountingPeriod() {
		return MILLISPERYEAR;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getId()
	 */
	@Override
	public String getId() {
		return "year";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getLabel()
	 */
	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitPerYear.Label"); //$NON-NLS-1$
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
		delay(useProperty, restriction, 60000);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.license.LicensePropertyUnitPerTime#isTimeToReset(long,
	 * long)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected boolean isTimeToReset(long lastAccess, long accessTime) {
		Date lastAccessDate = new Date(lastAccess);
		Date currentAccessDate = new Date(accessTime);
		// This test uses >, unlike the month unit's !=, so an access whose year is earlier than
		// the stored one does not reset. A never-set lastAccess of 0 lies near the epoch, so the
		// first withdraw resets.
		return currentAccessDate.getYear() > lastAccessDate.getYear();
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
		// Loading comes first so the inherited check sees the persisted count. The save is skipped
		// if super.withdraw throws.
		checkLoad(useProperty);

		super.withdraw(useProperty, runLevel, expected, expectedUnit);

		save(useProperty);
	}
}
