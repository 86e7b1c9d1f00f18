package de.obvara.tools.license;

import de.obvara.tools.message.MessageBundle;

/**
 * A per session LicenseUnit
 * 
 */
public class LicensePropertyUnitPerSession extends LicensePropertyUnit {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getId()
	 */
	@Override
	public String getId() {
		return "session";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.license.LicensePropertyUnit#getLabel()
	 */
	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitPerSession.Label"); //$NON-NLS-1$
	}

	/*
	 * @see LicensePropertyUnit#withdraw
	 */
	@Override
	public void withdraw(LicenseUseProperty useProperty, int runLevel,
			int expected, LicensePropertyUnit expectedUnit)
			throws LicenseException {
		// check if there is a limit for number of sessions
		int limit = getLimit(useProperty, expected, expectedUnit);
		// A negative limit means no limit, so the check is skipped.
		if (limit >= 0) {
			// Reaching the limit already counts as exceeded. If handleRestrictionExceeded returns
			// instead of throwing, runLevel tokens are still added below.
			if (getSpentTokens(useProperty) >= limit) {
				// ups limit reached
				handleRestrictionExceeded(useProperty, limit,
						getSpentTokens(useProperty));
			}
		}
		// increment the current number of active sessions
		setSpentTokens(useProperty, getSpentTokens(useProperty) + runLevel);

		super.withdraw(useProperty, runLevel, expected, expectedUnit);
	}
}
