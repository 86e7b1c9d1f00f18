package de.obvara.tools.license;

import de.obvara.tools.message.MessageBundle;

/**
 * A time period based LicenseUnit
 * 
 */
public class LicensePropertyUnitPerMinute extends LicensePropertyUnitPerTime {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final long MILLISPERMINUTE = 60000;

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnitPerTime#
	 * getAccountingPeriod()
	 */
	@Override
	protected long getAccountingPeriod() {
		return MILLISPERMINUTE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getId()
	 */
	@Override
	public String getId() {
		return "minute";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getLabel()
	 */
	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitPerMinute.Label"); //$NON-NLS-1$
	}

	/*
	 * We will delay requests exceeding the limit until the next reset occurs.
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
		if (restriction == 0) {
			// a zero restriction can not be satisfied by waiting
			throw new LicenseException(getExceededMessage(useProperty,
					restriction));
		}
		long lastAccess = getLastAccess(useProperty);
		long now = System.currentTimeMillis();
		// This is the time left until lastAccess + period. For example, with lastAccess 10,000 and
		// now 40,000 it is 60,000 - 40,000 + 10,000 = 30,000 ms.
		int resetWaitTime = (int) (getAccountingPeriod() - now + lastAccess);
		delay(useProperty, restriction, resetWaitTime);
		// After the wait, a fresh period starts now with zero spent tokens, so the waiting request
		// begins the new count.
		resetAccount(useProperty);
	}
}
