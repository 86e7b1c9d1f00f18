package de.obvara.tools.license;

/**
 * The {@link LicensePropertyUnit} that is used to deny any withdrawal.
 */
public class LicensePropertyUnitDeny extends LicensePropertyUnit {

	final private String missing;

	/**
	 * Create a unit denying access for the missing unit name.
	 */
	public LicensePropertyUnitDeny(String name) {
		super();
		missing = name;
	}

	@Override
	public String getId() {
		return "deny";//$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return "Deny access to " + getMissing(); //$NON-NLS-1$
	}

	/**
	 * @return Returns the missing.
	 */
	public String getMissing() {
		return missing;
	}

	@Override
	public void withdraw(LicenseUseProperty property, int count, int limit,
			LicensePropertyUnit unit) throws LicenseException {
		throw new LicenseException("Access denied, license property unit " //$NON-NLS-1$
				+ getMissing() + " not available"); //$NON-NLS-1$
	}
}
