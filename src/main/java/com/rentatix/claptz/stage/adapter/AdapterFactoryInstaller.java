/*
 * Dispatches on element name. An "adapterfactory" element is instantiated through ExtensionTools
 * as an IAdapterFactory, while an "adapter" element configures a new GenericAdapterFactory; either
 * result is registered with AdapterOutlet. Creation or registration failures are logged at SEVERE
 * with the extension and element, then swallowed, so basicInstall returns normally.
 */
package com.rentatix.claptz.stage.adapter;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.adapter.AdapterOutlet;
import de.obvara.tools.adapter.IAdapterFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * Installs adapter factories, either created from an "adapterfactory"
 * element or configured generically from an "adapter" element.
 */
public class AdapterFactoryInstaller extends ExtensionPointInstallerAdapter {

	private static final Logger Log = PACKAGE.Log;

	public static final String XE_ADAPTERFACTORY = "adapterfactory"; //$NON-NLS-1$

	public static final String XE_ADAPTER = "adapter"; //$NON-NLS-1$

	public AdapterFactoryInstaller() {
	}

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_ADAPTERFACTORY.equals(element.getName())) {
			try {
				IAdapterFactory adapterFactory = (IAdapterFactory) ExtensionTools
						.createObject(extension, element,
								IAdapterFactory.class);
				// Reached only after creation succeeded, so a failed element registers nothing.
				AdapterOutlet.get().registerAdapterFactory(adapterFactory);
			} catch (Exception e) {
				log(Log, Level.SEVERE, extension, element,
						"error creating adapter factory", e); //$NON-NLS-1$
			}
		} else if (XE_ADAPTER.equals(element.getName())) {
			try {
				GenericAdapterFactory genericAdapterFactory = new GenericAdapterFactory();
				// Configured before registering, so the outlet never receives an unconfigured
				// factory.
				genericAdapterFactory.configure(extension, element);
				AdapterOutlet.get().registerAdapterFactory(
						genericAdapterFactory);
			} catch (Exception e) {
				log(Log, Level.SEVERE, extension, element,
						"error creating generic adapter factory", e); //$NON-NLS-1$
			}
		} else {
			// Element names not handled here are passed to the base installer.
			super.basicInstall(extension, element);
		}
	}

}
