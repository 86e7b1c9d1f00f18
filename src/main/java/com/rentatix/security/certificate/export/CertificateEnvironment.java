package com.rentatix.security.certificate.export;

import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;

/**
 * Remembers the last load and save directories for certificate files, stored under the purposes
 * "load" and "save" in one shared context.
 */
public class CertificateEnvironment {

	private static final CertificateEnvironment INSTANCE = new CertificateEnvironment();

	public static final String LOCATOR_RECENTCONTEXT = "com.rentatix.security.certificate";

	public static CertificateEnvironment get() {
		return INSTANCE;
	}

	protected CertificateEnvironment() {
	}

	/**
	 * @return The base directory from which to load certificates and keys
	 */
	public String getRecentLoadLocation() {
		return getRecentLocation("load");
	}

	public String getRecentLocation(String purpose) {
		String location = LocatorUseMemory.get().getLocation(purpose,
				LOCATOR_RECENTCONTEXT);
		// Nothing remembered yet for this purpose, so the stage base directory is used instead;
		// the result is never null from this branch.
		if (location == null) {
			location = Stage.get().getBaseDir().getAbsolutePath();
		}
		return location;
	}

	/**
	 * @return The base directory to which to save certificates and keys
	 */
	public String getRecentSaveLocation() {
		return getRecentLocation("save");
	}

	public void setRecentLoadLocation(String location) {
		setRecentLocation("load", location);
	}

	public void setRecentLocation(String purpose, ILocator locator) {
		LocatorUseMemory.get().setLocator(purpose, LOCATOR_RECENTCONTEXT,
				locator);
	}

	/**
	 * The string is wrapped as a file locator before it is stored.
	 */
	public void setRecentLocation(String purpose, String location) {
		setRecentLocation(purpose, new FileLocator(location));
	}

	/**
	 * Set the base directory to which to save certificates and keys
	 * 
	 * @param location
	 */
	public void setRecentSaveLocation(String location) {
		setRecentLocation("save", location);
	}

}
