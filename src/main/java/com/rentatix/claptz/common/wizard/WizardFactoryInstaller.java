/*
 * Installs the wizard factory extension point. A fresh StandardWizardOutlet becomes the active
 * outlet, then each wizardfactory element is registered in it as a DeferredWizardFactory, so
 * factory classes are not loaded at install time.
 */
package com.rentatix.claptz.common.wizard;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPoint;

import org.dom4j.Element;

public class WizardFactoryInstaller extends ExtensionPointInstallerAdapter {

	public static final String XE_WIZARDFACTORY = "wizardfactory"; //$NON-NLS-1$

	public static final String XP_WIZARDFACTORIES = "com.rentatix.claptz.wizard.wizardfactories"; //$NON-NLS-1$

	public WizardFactoryInstaller() {
		super();
	}

	protected void basicInstall(IExtension extension, Element configuration) {
		if (XE_WIZARDFACTORY.equals(configuration.getName())) {
			DeferredWizardFactory factory = new DeferredWizardFactory(extension,
					configuration);
			// Registration throws once the outlet has started, or if the id is already taken.
			WizardOutlet.get().registerWizardFactory(factory);
		} else {
			// Elements with other names are left to the base installer.
			super.basicInstall(extension, configuration);
		}
	}

	protected void basicInstall(IExtensionPoint extensionPoint)
			throws ExtensionInstallationException {
		// Set before super runs, so any registration made during it reaches this new outlet.
		WizardOutlet.set(new StandardWizardOutlet());
		super.basicInstall(extensionPoint);
	}

}
