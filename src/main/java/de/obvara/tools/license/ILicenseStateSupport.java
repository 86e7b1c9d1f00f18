package de.obvara.tools.license;

/**
 * The super interface for all interface that hold license information
 */
public interface ILicenseStateSupport {

	public EnumLicenseState getLicenseState();

}
