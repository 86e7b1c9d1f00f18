package com.rentatix.claptz.common.codeexit;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtensionPoint;

import de.obvara.tools.codeexit.CodeExitHandlerRegistry;

/**
 * Installer whose only effect is to swap in the global code exit handler registry.
 */
public class DeferredCodeExitHandlerInstaller extends
		ExtensionPointInstallerAdapter {

	/*
	 * Replace the registry by one that installs the code exit handler
	 * extensions when a handler is looked up
	 */
	@Override
	protected void basicInstall(IExtensionPoint xp) {
		CodeExitHandlerRegistry
				.set(new DeferredCodeExitHandlerRegistry());
	}
}
