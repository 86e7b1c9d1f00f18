package com.rentatix.claptz.stage.extension;

import de.obvara.tools.file.Loader;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * An installer that hands each element "load" (attributes "path", "recursive", "optional") to the
 * {@link Loader} of the subclass; a relative path is read below the instrument's folder.
 */
public abstract class ExtensionPointInstallerLoaderAdapter extends ExtensionPointInstallerAdapter {

	private static final Logger Log = PACKAGE.Log;

	public static final String XE_LOAD = "load"; //$NON-NLS-1$

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_LOAD.equals(element.getName())) {
			File base = null;
			if (extension.getProvider() instanceof de.obvara.tools.environment.file.IFileEnvironment) {
				base = ((de.obvara.tools.environment.file.IFileEnvironment) extension.getProvider()).getBaseDir();
			}
			try {
				createLoader().load(base, element.attributeValue("path"), //$NON-NLS-1$
						Boolean.parseBoolean(element.attributeValue("recursive")), //$NON-NLS-1$
						Boolean.parseBoolean(element.attributeValue("optional"))); //$NON-NLS-1$
			} catch (IOException e) {
				log(Log, Level.SEVERE, extension, element, "error loading", e); //$NON-NLS-1$
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

	/**
	 * The loader that loads what the elements name.
	 */
	protected abstract Loader createLoader();
}
