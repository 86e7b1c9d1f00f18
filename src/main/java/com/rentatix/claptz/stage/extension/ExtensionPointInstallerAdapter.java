package com.rentatix.claptz.stage.extension;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * Base of the extension point installers: installing a point installs each of its extensions, and
 * installing an extension hands each child element of it to {@link #basicInstall(IExtension, Element)}.
 * Elements inside a "delete" or "update" child go to {@link #basicInstallDelete(IExtension, Element)}
 * and {@link #basicInstallUpdate(IExtension, Element)}. Once a point's extensions were installed
 * here, extensions registered later are installed as they come.
 */
public class ExtensionPointInstallerAdapter implements IExtensionPointInstaller {

	private static final Logger Log = PACKAGE.Log;

	public static final String XE_DELETE = "delete"; //$NON-NLS-1$

	public static final String XE_UPDATE = "update"; //$NON-NLS-1$

	/**
	 * The points whose extensions were installed by this installer.
	 */
	private final Set<IExtensionPoint> installedPoints = new HashSet<IExtensionPoint>();

	/**
	 * Install each child element of the extension.
	 */
	protected void basicInstall(IExtension extension) {
		Element element = extension.getElement();
		if (element == null) {
			return;
		}
		for (Iterator it = element.elementIterator(); it.hasNext();) {
			Element child = (Element) it.next();
			if (XE_DELETE.equals(child.getName())) {
				for (Iterator itDelete = child.elementIterator(); itDelete.hasNext();) {
					basicInstallDelete(extension, (Element) itDelete.next());
				}
			} else if (XE_UPDATE.equals(child.getName())) {
				for (Iterator itUpdate = child.elementIterator(); itUpdate.hasNext();) {
					basicInstallUpdate(extension, (Element) itUpdate.next());
				}
			} else {
				basicInstall(extension, child);
			}
		}
	}

	/**
	 * Install one element; the default reports an element that no installer knows.
	 */
	protected void basicInstall(IExtension extension, Element element) {
		log(Log, Level.WARNING, extension, element, "unknown element", null); //$NON-NLS-1$
	}

	/**
	 * Install every extension of the point.
	 */
	protected void basicInstall(IExtensionPoint extensionPoint) throws ExtensionInstallationException {
		synchronized (installedPoints) {
			installedPoints.add(extensionPoint);
		}
		IExtension[] extensions = extensionPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			basicInstall(extensions[i]);
		}
	}

	protected void basicInstallDelete(IExtension extension, Element element) {
		log(Log, Level.WARNING, extension, element, "unknown element to delete", null); //$NON-NLS-1$
	}

	protected void basicInstallUpdate(IExtension extension, Element element) {
		log(Log, Level.WARNING, extension, element, "unknown element to update", null); //$NON-NLS-1$
	}

	protected void basicUninstall(IExtension extension) {
		// nothing installed that needs removal
	}

	protected void basicUninstall(IExtensionPoint extensionPoint) {
		synchronized (installedPoints) {
			installedPoints.remove(extensionPoint);
		}
		IExtension[] extensions = extensionPoint.getExtensions();
		for (int i = extensions.length - 1; i >= 0; i--) {
			basicUninstall(extensions[i]);
		}
	}

	public void install(IExtension extension) {
		synchronized (installedPoints) {
			if (!installedPoints.contains(extension.getExtensionPoint())) {
				return;
			}
		}
		basicInstall(extension);
	}

	public void install(IExtensionPoint extensionPoint) throws ExtensionInstallationException {
		basicInstall(extensionPoint);
	}

	public boolean isDeferred() {
		return false;
	}

	/**
	 * Perform the functor that the child element name of element declares (see
	 * {@link ExtensionTools#createNestedFunctor(IExtension, Element, String)}) with the extension as
	 * receiver; null when it declares none.
	 */
	protected Object performNestedFunctor(IExtension extension, Element element, String name)
			throws ObjectCreationException, FunctorInvocationException {
		IFunctor functor = ExtensionTools.createNestedFunctor(extension, element, name);
		return functor == null ? null : functor.perform(new FunctorCall(extension, Args.create()));
	}

	protected void log(Logger logger, Level level, IExtension extension, Element element, String message,
			Throwable exception) {
		if (logger.isLoggable(level)) {
			String text = message + " in " + StringTools.safeString(extension) //$NON-NLS-1$
					+ (element == null ? "" : " at <" + element.getName() + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			logger.log(level, text, exception);
		}
	}

	public void uninstall(IExtension extension) {
		synchronized (installedPoints) {
			if (!installedPoints.contains(extension.getExtensionPoint())) {
				return;
			}
		}
		basicUninstall(extension);
	}

	public void uninstall(IExtensionPoint extensionPoint) {
		basicUninstall(extensionPoint);
	}
}
