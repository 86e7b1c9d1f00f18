/*
 * Collects preferences page factories from extensions into a page outlet. Installing the extension
 * point first creates a StandardPreferencesPageOutlet and publishes it through
 * PreferencesPageOutlet.set, and only then lets the base install process the extensions. Each
 * "pagefactory" element becomes a factory registered with that outlet.
 */
package com.rentatix.claptz.common.preferences;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPoint;

import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class PreferencesPageFactoryInstaller
		extends
			ExtensionPointInstallerAdapter {

	private static final Logger Log = PACKAGE.Log;

	public static final String XE_PAGEFACTORY = "pagefactory"; //$NON-NLS-1$

	public static final String XP_PREFERENCESPAGES = "com.rentatix.claptz.preferences.pagefactories"; //$NON-NLS-1$

	/**
	 * Assigned in the extension-point install before the base install runs, because element
	 * installs call it and would fail on null otherwise.
	 */
	private IPreferencesPageOutlet outlet;

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_PAGEFACTORY.equals(element.getName())) {
			try {
				IPreferencesPageFactory pageFactory = ExtensionTools
						.createObject(extension, element,
								IPreferencesPageFactory.class);
				outlet.registerPreferencesPageFactory(pageFactory);
			} catch (ObjectCreationException e) {
				// A factory that cannot be created is logged and skipped, while later elements are
				// still registered.
				log(Log, Level.SEVERE, extension, element,
							"error installing extension", e); //$NON-NLS-1$
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

	@Override
	protected void basicInstall(IExtensionPoint extensionPoint)
			throws ExtensionInstallationException {
		outlet = new StandardPreferencesPageOutlet();
		PreferencesPageOutlet.set(outlet);
		super.basicInstall(extensionPoint);
	}

}
