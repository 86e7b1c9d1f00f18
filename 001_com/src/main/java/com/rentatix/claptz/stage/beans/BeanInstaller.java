package com.rentatix.claptz.stage.beans;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionProvider;

import de.obvara.tools.bean.BeanContainer;
import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.component.IContextSupport;

import org.dom4j.Element;

/**
 * Registers each element "bean" (attributes "id" and "class") as a {@link LazyBean} in the
 * {@link BeanContainer}; the bean is created when it is first looked up, and a bean that takes a
 * context gets the instrument that declares it.
 */
public class BeanInstaller extends ExtensionPointInstallerAdapter {

	public static final String XE_BEAN = "bean"; //$NON-NLS-1$

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_BEAN.equals(element.getName())) {
			final IExtensionProvider provider = extension.getProvider();
			BeanContainer.get().registerBean(element.attributeValue("id"), //$NON-NLS-1$
					new LazyBean(element, ExtensionTools.getClassLoader(extension)) {
						@Override
						protected Object realize() {
							Object bean = super.realize();
							if (bean instanceof IContextSupport) {
								try {
									((IContextSupport) bean).setContext(provider);
								} catch (ConfigurationException e) {
									throw new RuntimeException(e);
								}
							}
							return bean;
						}
					});
		} else {
			super.basicInstall(extension, element);
		}
	}
}
