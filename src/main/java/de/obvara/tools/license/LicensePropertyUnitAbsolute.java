/*
 * Caps the total number of tokens a property may spend: withdraw loads the stored count, applies
 * the exceeded handling once that count reaches the limit, then adds the new count, logs it and
 * saves it.
 */
package de.obvara.tools.license;

import de.obvara.tools.message.MessageBundle;

/**
 * The absolute is a limiter on the total number of spent tokens.
 */
public class LicensePropertyUnitAbsolute extends LicensePropertyUnit {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public LicensePropertyUnitAbsolute() {
		super();
	}

	@Override
	public String getId() {
		return "absolute"; //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitAbsolute.Label"); //$NON-NLS-1$
	}

	@Override
	public void withdraw(LicenseUseProperty property, int count, int limit,
			LicensePropertyUnit unit) throws LicenseException {
		// Loading first makes the spent count come from the stored preferences rather than
		// starting at zero.
		checkLoad(property);
		int old = getLimit(property, limit, unit);
		// A negative limit skips this check. The check runs before adding, so with limit 10, 9
		// spent and count 5, the call passes and 14 are spent.
		if ((old >= 0) && (getSpentTokens(property) >= old)) {
			handleRestrictionExceeded(property, old, getSpentTokens(property));
		}
		setSpentTokens(property, getSpentTokens(property) + count);
		super.withdraw(property, count, limit, unit);
		save(property);
	}
}
