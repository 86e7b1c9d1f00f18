/*
 * Installs extension elements named "toolfactory" by creating an IToolFactory from the element and
 * registering it with ToolOutlet, where ToolAction looks factories up by id. Any other element
 * goes to the superclass.
 */
package com.rentatix.application.tool;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class ToolFactoryInstaller extends ExtensionPointInstallerAdapter {

	private static final Logger Log = PACKAGE.Log;
	public static final String XE_TOOLFACTORY = "toolfactory";

	@Override
	protected void basicInstall(IExtension extension,
			Element impl) {
		if (XE_TOOLFACTORY.equals(impl.getName())) {
			try {
				IToolFactory factory = (IToolFactory) ExtensionTools
						.createObject(extension, impl,
								IToolFactory.class);
				ToolOutlet.get()
						.registerToolFactory(factory);
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, impl,
						"error installing extension", e);
			}
		} else {
			super.basicInstall(extension, impl);
		}
	}

}
