package com.rentatix.claptz.stage.beans;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.bean.BeanContainer;

import org.dom4j.Element;

/**
 * Registers each element "bean" (attributes "id" and "class") as a {@link LazyBean} in the
 * {@link BeanContainer}; the bean is created when it is first looked up.
 */
public class BeanInstaller extends ExtensionPointInstallerAdapter {

	public static final String XE_BEAN = "bean"; //$NON-NLS-1$

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_BEAN.equals(element.getName())) {
			BeanContainer.get().registerBean(element.attributeValue("id"), //$NON-NLS-1$
					new LazyBean(element, ExtensionTools.getClassLoader(extension)));
		} else {
			super.basicInstall(extension, element);
		}
	}
}
