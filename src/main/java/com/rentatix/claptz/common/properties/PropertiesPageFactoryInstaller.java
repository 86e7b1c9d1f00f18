/*
 * Installer for the properties page factory extension point. Installing the point creates a
 * StandardPropertiesPageOutlet, keeps it in a field, publishes it through PropertiesPageOutlet.set
 * and then delegates to the superclass. Each element named pagefactory is then turned into an
 * IPropertiesPageFactory and registered in that outlet, while other element names are passed to
 * the superclass. The point must therefore be installed before its elements, because element
 * installation uses the outlet field.
 */
package com.rentatix.claptz.common.properties;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPoint;

import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class PropertiesPageFactoryInstaller extends ExtensionPointInstallerAdapter {

	final private static Logger Log = PACKAGE.Log;

	/**
	 * An {@link IPropertiesPageFactory} is provided.
	 */
	final static public String XE_PAGEFACTORY = "pagefactory";

	/**
	 * Deliver {@link IPropertiesPageFactory} objects.
	 */
	final static public String XP_PROPERTIESPAGES = "com.rentatix.claptz.properties.pagefactories";

	/**
	 * Null until the point is installed; every later registration goes into this one outlet.
	 */
	private IPropertiesPageOutlet outlet;

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_PAGEFACTORY.equals(element.getName())) {
			// register a properties page factory
			try {
				IPropertiesPageFactory factory = ExtensionTools.createObject(extension, element,
						IPropertiesPageFactory.class);
				outlet.registerPropertiesPageFactory(factory);
			} catch (ObjectCreationException e) {
				// A factory that cannot be created is logged as SEVERE and skipped rather than
				// thrown, so this install call still returns normally.
				log(Log, Level.SEVERE, extension, element, "error installing extension", e);
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

	@Override
	protected void basicInstall(IExtensionPoint point) throws ExtensionInstallationException {
		outlet = new StandardPropertiesPageOutlet();
		PropertiesPageOutlet.set(outlet);
		// The outlet is stored and published before delegating, so whatever the superclass does
		// next already sees it.
		super.basicInstall(point);
	}

}
