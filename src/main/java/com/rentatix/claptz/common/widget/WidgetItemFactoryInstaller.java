/*
 * Installs extension elements named widgetitemfactory by creating an IWidgetItemFactory from the
 * element and registering it with WidgetItemOutlet under the element's id attribute. Elements with
 * any other name go to the base installer.
 */
package com.rentatix.claptz.common.widget;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class WidgetItemFactoryInstaller extends ExtensionPointInstallerAdapter {

	public static final String XE_WIDGETITEMFACTORY = "widgetitemfactory"; //$NON-NLS-1$

	private static final Logger Log = PACKAGE.Log;

	@Override
	protected void basicInstall(IExtension extension, Element element) {

		if (XE_WIDGETITEMFACTORY.equals(element.getName())) {
			IWidgetItemFactory widgetFactory;
			try {
				widgetFactory = ExtensionTools.createObject(extension, element, IWidgetItemFactory.class);
				String id = element.attributeValue("id");
				WidgetItemOutlet.get().registerWidgetItemFactory(id, widgetFactory);
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, element, "error installing extension", e);
			}
		}
		else {
			super.basicInstall(extension, element);
		}
	}

}
