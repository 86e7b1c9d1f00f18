/*
 * Maps preference scopes to storage directories from "scope" elements. It casts the global
 * preferences factory to ScopedPreferencesFactory to register or unregister each directory, and
 * passes other elements to the base installer.
 */
package com.rentatix.claptz.common.preferences;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.preferences.common.ScopedPreferencesFactory;
import de.obvara.tools.string.StringTools;

import org.dom4j.Element;

public class PreferencesScopeInstaller extends ExtensionPointInstallerAdapter {

	public static final String XP_SCOPES = "com.rentatix.claptz.preferences.scopes"; //$NON-NLS-1$

	public static final String XE_SCOPE = "scope"; //$NON-NLS-1$

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_SCOPE.equals(element.getName())) {
			// The scope defaults to "USER". The path defaults to a "preferences" folder in the
			// stage profile directory, e.g. profile /home/p gives /home/p/preferences.
			String scope = element.attributeValue("name", "USER"); //$NON-NLS-1$ //$NON-NLS-2$
			String path = element.attributeValue("path", //$NON-NLS-1$
					Stage.get().getProfileDir().getAbsolutePath()
							+ "/preferences"); //$NON-NLS-1$
			// Only an explicitly empty path attribute reaches here, since a missing one takes the
			// default. It removes the scope's directory registration.
			if (StringTools.isEmpty(path)) {
				((ScopedPreferencesFactory) PreferencesFactory.get())
						.unregisterPreferenceDirectory(scope);
			} else {
				FileLocator locator = new FileLocator(path);
				((ScopedPreferencesFactory) PreferencesFactory.get())
						.registerPreferenceDirectory(scope, locator);
			}
		} else {
			super.basicInstall(extension, element);
		}
	}
}
