/*
 * Registry that installs the code exit handler extension point on every lookup. It then unwraps
 * deferred entries, so callers get the real handler instead of the DeferredCodeExitHandler
 * placeholder registered by CodeExitHandlerInstaller.
 */
package com.rentatix.claptz.common.codeexit;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;

import de.obvara.tools.codeexit.CodeExitHandlerRegistry;
import de.obvara.tools.codeexit.ICodeExitHandler;

import java.util.logging.Level;

public class DeferredCodeExitHandlerRegistry extends CodeExitHandlerRegistry {

	private IExtensionPointInstaller installer = new CodeExitHandlerInstaller();

	@Override
	public ICodeExitHandler lookupCodeExitHandler(String id) {
		/*
		 * Make sure all extensions are registered
		 */
		registerExtensions();

		ICodeExitHandler codeExitHandler = super.lookupCodeExitHandler(id);
		// Only deferred entries are unwrapped; the real handler is created here, and a creation
		// failure surfaces as a TunnelingException.
		if (codeExitHandler instanceof DeferredCodeExitHandler) {
			codeExitHandler = ((DeferredCodeExitHandler) codeExitHandler)
					.getCodeExitHandler();
		}

		return codeExitHandler;
	}

	protected void registerExtensions() {
		try {
			ExtensionTools.installExtensions(
					CodeExitHandlerInstaller.XP_CODEEXITHANDLERS, installer);
		} catch (ExtensionInstallationException e) {
			// Installation errors are only logged, so the lookup goes on with whatever handlers
			// are already registered.
			PACKAGE.Log.log(Level.WARNING,
					"error registering extension point '"
							+ CodeExitHandlerInstaller.XP_CODEEXITHANDLERS
							+ "'", e);
		}
	}

}
