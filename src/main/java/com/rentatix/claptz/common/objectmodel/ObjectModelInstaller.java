/*
 * When its extension point is installed, replaces the global ClassRegistry with a new
 * DeferredObjectModelRegistry, so method extensions are registered on the first lookup rather than
 * at installation.
 */
package com.rentatix.claptz.common.objectmodel;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtensionPoint;

import de.obvara.tools.objectmodel.ClassRegistry;

public class ObjectModelInstaller extends ExtensionPointInstallerAdapter {

	public ObjectModelInstaller() {
		super();
	}

	@Override
	protected void basicInstall(IExtensionPoint extensionPoint) {
		ClassRegistry.set(new DeferredObjectModelRegistry());
	}
}
