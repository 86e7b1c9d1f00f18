/*
 * Rebuilds the wizard's keystore facade from the selected import file whenever the selection
 * changes, setting it only when the file validates, opens, and resolves to exactly one locator.
 */
package com.rentatix.security.certstore.certs.keystore;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorFactory;
import de.obvara.tools.locator.LocatorTools;

import java.io.IOException;
import java.util.logging.Level;

public class KeystoreImportFilePage extends ImportFilePage {

	public KeystoreImportFilePage(boolean supportsMultipleFiles) {
		super(supportsMultipleFiles);
	}

	@Override
	public KeystoreWizard getWizard() {
		return (KeystoreWizard) super.getWizard();
	}

	@Override
	protected void importFileChanged(String importFilename) {
		// Cleared first so an invalid or unreadable file leaves no facade from the previous
		// selection.
		getWizard().setFacade(null);
		if (!validateImportFile()) {
			return;
		}
		try {
			ILocator[] locators = LocatorTools.createLocators(
					importFilename, LocatorFactory.get());
			// Zero or several locators leave the facade null.
			if (locators.length == 1) {
				getWizard().setFacade(
						KeyStoreFacade.create(locators[0]));
			}
		} catch (IOException e) {
			// facade stays unset; record why the file could not be opened
			PACKAGE.Log.log(Level.WARNING, "Cannot open keystore file: " + importFilename, e);
		}
	}

}
