/*
 * Limits token use within a repeating time window. The time of the last reset is stored as an
 * attribute on the use property and travels to and from preferences under "lastAccess" in load and
 * save. withdraw first resets the account when isTimeToReset reports that the window has ended. It
 * then compares the spent tokens with the limit, calls handleRestrictionExceeded when the limit is
 * reached, and adds runLevel. Subclasses supply the window length in milliseconds and may override
 * isTimeToReset.
 */
package de.obvara.tools.license;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.preferences.IPreferences;

public abstract class LicensePropertyUnitPerTime extends LicensePropertyUnit {

	private static final Attribute ATTR_LASTACCESS = new Attribute("lastAccess");

	/**
	 * A missing or non-numeric attribute yields 0. As a result, a property that has never been
	 * used resets on its first withdraw, since now − 0 exceeds any period.
	 */
	protected static long getLastAccess(IAttributeSupport support) {
		Object attribute = support.getAttribute(ATTR_LASTACCESS);
		if (attribute == null) {
			return 0;
		} else if (attribute instanceof Number) {
			return ((Number) attribute).longValue();
		} else {
			return 0;
		}
	}

	protected static void setLastAccess(IAttributeSupport support,
			long lastAccess) {
		support.setAttribute(ATTR_LASTACCESS, new Long(lastAccess));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.license.LicensePropertyUnit#convertFrom(de.obvara.tools.license
	 * .LicensePropertyUnit, float)
	 */
	@Override
	public float convertFrom(LicensePropertyUnit unit, float value) {
		// Converts through a per-millisecond rate. For example, 1 per hour gives 1/3,600,000 per
		// ms, and times a day period of 86,400,000 that is 24 per day. Doing the math in double
		// avoids losing precision before the final cast.
		return (float) ((double) unit.getCanonicalValue(value) * getAccountingPeriod());
	}

	abstract protected long getAccountingPeriod();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.license.LicensePropertyUnit#getCanonicalValue(float)
	 */
	@Override
	public float getCanonicalValue(float value) {
		return (float) ((double) value / getAccountingPeriod());
	}

	protected boolean isTimeToReset(long lastAccess, long accessTime) {
		// The comparison is strict, so an access exactly one period after lastAccess does not
		// reset.
		return accessTime - lastAccess > getAccountingPeriod();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.license.LicensePropertyUnit#load(de.obvara.tools.license
	 * .LicenseUseProperty, de.obvara.tools.preferences.IPreferences)
	 */
	@Override
	protected void load(LicenseUseProperty useProperty,
			IPreferences properties) {
		super.load(useProperty, properties);
		setLastAccess(useProperty, properties.getLong("lastAccess")); //$NON-NLS-1$
	}

	/**
	 * lastAccess is set only here, so each window starts at its reset time rather than at the
	 * first access after it.
	 */
	protected void resetAccount(LicenseUseProperty useProperty) {
		setSpentTokens(useProperty, 0);
		setLastAccess(useProperty, System.currentTimeMillis());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.license.LicensePropertyUnit#save(de.obvara.tools.license
	 * .LicenseUseProperty, de.obvara.tools.preferences.IPreferences)
	 */
	@Override
	protected void save(LicenseUseProperty useProperty,
			IPreferences properties) {
		super.save(useProperty, properties);
		properties.put("lastAccess", getLastAccess(useProperty)); //$NON-NLS-1$
	}

	/*
	 * @see LicensePropertyUnit#withdraw
	 */
	@Override
	public void withdraw(LicenseUseProperty useProperty, int runLevel,
			int expected, LicensePropertyUnit expectedUnit)
			throws LicenseException {
		// check if we are in next interval and we have to reset the counter
		long lastAccess = getLastAccess(useProperty);
		long now = System.currentTimeMillis();
		if (isTimeToReset(lastAccess, now)) {
			resetAccount(useProperty);
		}
		// A negative limit skips the check. The check runs before adding runLevel: with a limit of
		// 5, 5 spent triggers it, but 4 spent passes and becomes 4 + runLevel, which can exceed 5.
		// If the handler returns without throwing, the tokens are still added.
		int limit = getLimit(useProperty, expected, expectedUnit);
		if (limit >= 0) {
			if (getSpentTokens(useProperty) >= limit) {
				// ups limit reached
				handleRestrictionExceeded(useProperty, limit,
						getSpentTokens(useProperty));
			}
		}
		setSpentTokens(useProperty, getSpentTokens(useProperty) + runLevel);
		super.withdraw(useProperty, runLevel, expected, expectedUnit);
	}
}
