/*
 * Extension point installer that applies declared preference values. Each "node" element names a
 * node under the preferences root, and the element content is written into that node's "DEFAULT"
 * restriction. Any other element goes to the base installer.
 */
package com.rentatix.claptz.common.preferences;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.preferences.common.PreferencesElementTools;

import org.dom4j.Element;

public class PreferencesDeclarationInstaller extends
		ExtensionPointInstallerAdapter {

	public static final String XP_DECLARATION = "com.rentatix.claptz.preferences.declarations"; //$NON-NLS-1$

	public static final String XE_NODE = "node"; //$NON-NLS-1$
	
	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_NODE.equals(element.getName())) {
			String name = element.attributeValue("name");
			IPreferences preferences = PreferencesFactory.get().getRoot().node(name);
			// With no node to fill, the element is skipped silently.
			if (preferences == null) {
				return;
			}
			preferences = preferences.restrict("DEFAULT");
			PreferencesElementTools.setPreferences(preferences, element);
		} else {
			super.basicInstall(extension, element);
		}
	}

}
