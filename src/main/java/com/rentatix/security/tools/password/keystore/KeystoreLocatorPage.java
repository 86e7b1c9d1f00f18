/*
 * File-selection page of the keystore wizard. It turns the entered location into a keystore facade
 * for the wizard, which then decides from that facade which later pages to show.
 */
package com.rentatix.security.tools.password.keystore;

import com.rentatix.application.wizard.LocatorLoadPage;
import com.rentatix.security.certstore.certs.keystore.KeystoreWizard;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorFactory;
import de.obvara.tools.locator.LocatorTools;

import java.io.IOException;

public class KeystoreLocatorPage extends LocatorLoadPage {

	public KeystoreLocatorPage() {
		super();
	}

	public KeystoreLocatorPage(boolean multiple) {
		super(multiple);
	}

	@Override
	public KeystoreWizard getWizard() {
		return (KeystoreWizard) super.getWizard();
	}

	/**
	 * A facade is set only when the text is valid and resolves to exactly one locator. An invalid
	 * entry, no locators, several locators or an IOException all reset it to null, so every change
	 * of the text replaces the previous facade.
	 */
	protected void importFileChanged(String newText) {
		if (validateImportFile()) {
			try {
				ILocator[] locators = LocatorTools.createLocators(newText,
						LocatorFactory.get());
				if (locators != null && locators.length == 1) {
					getWizard().setFacade(
							KeyStoreFacade.create(locators[0]));
				} else {
					getWizard().setFacade(null);
				}
			} catch (IOException e1) {
				getWizard().setFacade(null);
			}
		} else {
			getWizard().setFacade(null);
		}
	}

}
