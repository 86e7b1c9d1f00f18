/*
 * Counts license tokens per calendar month. It reuses the counting in LicensePropertyUnitPerTime
 * but replaces the elapsed-time reset test with a calendar check: the counter resets when the
 * month or year of an access differs from that of the last recorded access. withdraw wraps the
 * inherited logic with checkLoad before it and save after it, so the spent count and last access
 * carry over between calls.
 */
package de.obvara.tools.license;

import de.obvara.tools.message.MessageBundle;

import java.util.Date;

/**
 * A time period based LicenseUnit
 * 
 */
public class LicensePropertyUnitPerMonth extends LicensePropertyUnitPerTime {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Thirty days: 30 × 86,400,000 = 2,592,000,000 ms. The inherited unit conversion uses this
	 * value, while resets follow calendar months.
	 */
	public static final long MILLISPERMONTH = 2592000000L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnitPerTime#
	 * getAccountingPeriod()
	 */
	@Override
	protected long getAccountingPeriod() {
		return MILLISPERMONTH;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getId()
	 */
	@Override
	public String getId() {
		return "month";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getLabel()
	 */
	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitPerMonth.Label"); //$NON-NLS-1$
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
		// The year must be compared as well, because the same month one year later has an equal
		// getMonth value. The test uses != rather than >, so a clock set back into an earlier
		// month also triggers a reset. Both values come from the local time zone.
		return currentAccessDate.getMonth() != lastAccessDate.getMonth()
				|| currentAccessDate.getYear() != lastAccessDate.getYear();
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
		// Loading first lets the inherited check see the persisted count. Saving last persists the
		// increment and any reset, but it is skipped if super.withdraw throws.
		checkLoad(useProperty);

		super.withdraw(useProperty, runLevel, expected, expectedUnit);

		save(useProperty);
	}
}
