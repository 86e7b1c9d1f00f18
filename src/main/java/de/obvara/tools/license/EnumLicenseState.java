package de.obvara.tools.license;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * An enumeration for the state of a license.
 */
public final class EnumLicenseState extends EnumItem {

	/** The enumeration meta information. */
	public static final EnumMeta META = EnumLicenseState.getMeta(EnumLicenseState.class);

	/** The license state is not applicable. */
	public static final EnumLicenseState NA = new EnumLicenseState("na");

	/** The license is invalid. */
	public static final EnumLicenseState INVALID = new EnumLicenseState("invalid");

	/** The license allows to run the test version. */
	public static final EnumLicenseState TEST = new EnumLicenseState("test");

	/** The license is a valid full license. */
	public static final EnumLicenseState VALID = new EnumLicenseState("valid");

	static {
		INVALID.setDefault();
	}

	public EnumLicenseState(String string) {
		super(string);
	}

	public final boolean isTest() {
		return this == TEST;
	}

	public final boolean isValid() {
		return this == VALID;
	}

	public final boolean isInvalid() {
		return this == INVALID;
	}

	public final boolean isNA() {
		return this == NA;
	}

	/**
	 * @return <code>true</code> if the current application should not run.
	 */
	public final boolean isNotAuthorized() {
		return this == INVALID || this == NA;

	}

	/**
	 * @return <code>true</code> if the current application should run.
	 */
	public final boolean isAuthorized() {
		return this == TEST || this == VALID;
	}

}
