/*
 * Registers code exit handler extensions with the global CodeExitHandlerRegistry without creating
 * them. Each "codeexithandler" element becomes a DeferredCodeExitHandler keyed by its id
 * attribute, which builds the real handler only when it is first used. Any other element name
 * falls through to the adapter's default installation.
 */
package com.rentatix.claptz.common.codeexit;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.codeexit.CodeExitHandlerRegistry;

import org.dom4j.Element;

public class CodeExitHandlerInstaller extends ExtensionPointInstallerAdapter {

	public final static String XE_CODEEXITHANDLER = "codeexithandler";

	public static final String XP_CODEEXITHANDLERS = "com.rentatix.claptz.codeexit.codeexithandlers";

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_CODEEXITHANDLER.equals(element.getName())) {
			DeferredCodeExitHandler deferredCodeExitHandler = new DeferredCodeExitHandler(
					extension, element);
			CodeExitHandlerRegistry.get().registerCodeExitHandler(
					deferredCodeExitHandler.getId(), deferredCodeExitHandler);
		} else {
			super.basicInstall(extension, element);
		}
	}
}
