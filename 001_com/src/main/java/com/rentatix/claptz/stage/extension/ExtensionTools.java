package com.rentatix.claptz.stage.extension;

import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;

import org.dom4j.Element;

/**
 * Helpers to install extensions and to create the objects their elements name.
 */
public final class ExtensionTools {

	/**
	 * The class loader of the extension's provider, else the stage's.
	 */
	public static ClassLoader getClassLoader(IExtension extension) {
		if (extension != null && extension.getProvider() instanceof IClassLoaderSupport) {
			ClassLoader loader = ((IClassLoaderSupport) extension.getProvider()).getClassLoader();
			if (loader != null) {
				return loader;
			}
		}
		return ExtensionTools.class.getClassLoader();
	}

	/**
	 * Create the object named by the attribute "class" of element through the extension's class
	 * loader, and configure it with the extension and element when it is
	 * {@link IExtensionConfigurable}, or with the element when it is {@link IElementConfigurable}.
	 */
	public static <T> T createObject(IExtension extension, Element element, Class<T> type)
			throws ObjectCreationException {
		String className = element.attributeValue("class"); //$NON-NLS-1$
		T object = ObjectTools.createObject(className, type, getClassLoader(extension));
		try {
			if (object instanceof IExtensionConfigurable) {
				((IExtensionConfigurable) object).configure(extension, element);
			} else if (object instanceof IElementConfigurable) {
				((IElementConfigurable) object).configure(element);
			}
		} catch (ExtensionConfigurationException | ElementConfigurationException e) {
			throw new ObjectCreationException("error configuring '" + className + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return object;
	}

	/**
	 * Install the extensions registered for the point id with installer, whether or not such a
	 * point is declared.
	 */
	public static void installExtensions(String id, IExtensionPointInstaller installer)
			throws ExtensionInstallationException {
		IExtensionRegistry registry = Stage.get().getExtensionRegistry();
		IExtensionProvider provider = registry instanceof IExtensionProvider ? (IExtensionProvider) registry : null;
		installer.install(new ExtensionPoint(registry, id, provider, installer));
	}

	private ExtensionTools() {
	}
}
