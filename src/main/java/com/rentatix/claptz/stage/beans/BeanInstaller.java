package com.rentatix.claptz.stage.beans;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionProvider;

import de.obvara.tools.bean.BeanContainer;
import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.component.IContextSupport;
import de.obvara.tools.reflect.ObjectTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PreDestroy;

import org.dom4j.Element;

/**
 * Registers each element "bean" (attributes "id" and "class") as a {@link LazyBean} in the
 * {@link BeanContainer}; the bean is created when it is first looked up, and a bean that takes a
 * context gets the instrument that declares it. A bean whose element says start="true" is created
 * when it is installed, and its {@link PreDestroy} methods are called when it is uninstalled.
 */
public class BeanInstaller extends ExtensionPointInstallerAdapter {

	public static final String XE_BEAN = "bean"; //$NON-NLS-1$

	private static final Logger Log = com.rentatix.claptz.stage.extension.PACKAGE.Log;

	/**
	 * The beans created at their installation, by extension.
	 */
	private final Map<IExtension, List<Object>> started = new HashMap<IExtension, List<Object>>();

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_BEAN.equals(element.getName())) {
			final IExtensionProvider provider = extension.getProvider();
			LazyBean bean = new LazyBean(element, ExtensionTools.getClassLoader(extension)) {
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
					};
			BeanContainer.get().registerBean(element.attributeValue("id"), bean); //$NON-NLS-1$
			if ("true".equals(element.attributeValue("start"))) { //$NON-NLS-1$ //$NON-NLS-2$
				synchronized (started) {
					started.computeIfAbsent(extension, k -> new ArrayList<Object>()).add(bean.getObject());
				}
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

	@Override
	protected void basicUninstall(IExtension extension) {
		List<Object> beans;
		synchronized (started) {
			beans = started.remove(extension);
		}
		if (beans == null) {
			return;
		}
		for (Object bean : beans) {
			try {
				ObjectTools.invokeAnnotated(bean, PreDestroy.class);
			} catch (ReflectiveOperationException e) {
				log(Log, Level.WARNING, extension, null, "error stopping bean", e); //$NON-NLS-1$
			}
		}
	}
}
