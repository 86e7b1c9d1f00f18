/*
 * Installs the global preferences factory from extension "factory" elements and flushes the
 * preferences root when an extension is uninstalled. If the factory object cannot be created, the
 * error is logged as severe and set is never called. Other elements pass to the base installer.
 */
package com.rentatix.claptz.common.preferences;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.preferences.IPreferencesFactory;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;

import org.dom4j.Element;

public class PreferencesFactoryInstaller extends
		ExtensionPointInstallerAdapter {

	private static final Logger Log = PACKAGE.Log;

	public static final String XP_FACTORY = "com.rentatix.claptz.preferences.factory"; //$NON-NLS-1$

	public static final String XE_FACTORY = "factory"; //$NON-NLS-1$

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_FACTORY.equals(element.getName())) {
			try {
				PreferencesFactory.set(ExtensionTools.createObject(extension,
						element, IPreferencesFactory.class));
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, element,
							"error installing extension", e); //$NON-NLS-1$
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

	@Override
	protected void basicUninstall(IExtension extension) {
		try {
			// The flush runs before the base uninstall so pending changes reach the backing store.
			// A flush failure is ignored and the uninstall still continues.
			PreferencesFactory.get().getRoot().flush();
		} catch (BackingStoreException e) {
			// ignore
		}
		super.basicUninstall(extension);
	}

}
