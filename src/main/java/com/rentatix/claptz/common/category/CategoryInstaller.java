/*
 * Installs categories that extensions declare. ExtensionTools turns each "category" element into
 * an ICategory, which is then registered with the shared CategoryRegistry. Any other element goes
 * to the inherited installer.
 */
package com.rentatix.claptz.common.category;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.category.CategoryRegistry;
import de.obvara.tools.category.ICategory;
import de.obvara.tools.message.IMessageBundleSupport;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class CategoryInstaller extends ExtensionPointInstallerAdapter {
	private static final Logger Log = PACKAGE.Log;

	/**
	 * The extension point adding categories
	 */
	public static final String XP_CATEGORIES = "com.rentatix.claptz.category.categories"; //$NON-NLS-1$

	/**
	 * The element type
	 */
	public static final String XE_CATEGORY = "category"; //$NON-NLS-1$

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_CATEGORY.equals(element.getName())) {
			Object bundle = null;
			if (extension.getProvider() instanceof IMessageBundleSupport) {
				bundle = ((IMessageBundleSupport) extension.getProvider()).getMessageBundle();
			}
			try {
				// The object is built from both the extension and the element and must match the
				// ICategory type.
				ICategory category = ExtensionTools.createObject(extension, element, ICategory.class);
				CategoryRegistry.get().registerCategory(category);
			} catch (ObjectCreationException e) {
				// If creation fails, registration is never reached. The error is logged at severe
				// level and only this element is skipped.
				log(Log, Level.SEVERE, extension, element, "error creating object", e); //$NON-NLS-1$
			}
		} else {
			// Elements other than "category" go to the inherited handling.
			super.basicInstall(extension, element);
		}
	}
}
