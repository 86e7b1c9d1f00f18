package com.rentatix.claptz.stage.extension;

import com.rentatix.claptz.stage.main.CommonStage;

import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * The extension registry of a stage. Extension points are declared by extensions of the point
 * {@link #XP_EXTENSIONPOINTS}, one element "extensionpoint" with attributes "id" and "class" (the
 * installer) each. A declared point is installed when it is registered, unless its installer is deferred; extensions that arrive later
 * are handed to its installer as they come.
 */
public class ExtensionRegistry implements IExtensionRegistry, IExtensionFactory, IExtensionProvider,
		IClassLoaderSupport {

	private static final Logger Log = PACKAGE.Log;

	public static final String XE_EXTENSIONPOINT = "extensionpoint"; //$NON-NLS-1$

	/**
	 * The extension point that declares extension points.
	 */
	public static final String XP_EXTENSIONPOINTS = "com.rentatix.claptz.extensionpoints"; //$NON-NLS-1$

	private final Map<String, List<IExtension>> extensions = new LinkedHashMap<String, List<IExtension>>();

	private final Map<String, ExtensionPoint> points = new LinkedHashMap<String, ExtensionPoint>();

	private final CommonStage stage;

	public ExtensionRegistry(CommonStage stage) {
		this.stage = stage;
	}

	public ClassLoader getClassLoader() {
		return stage.getClass().getClassLoader();
	}

	public synchronized IExtensionPoint lookupExtensionPoint(String id) {
		return points.get(id);
	}

	public synchronized IExtension[] lookupExtensions(String pointId) {
		List<IExtension> list = extensions.get(pointId);
		return list == null ? new IExtension[0] : list.toArray(new IExtension[list.size()]);
	}

	public void registerExtension(IExtension extension) throws ExtensionRegistryException {
		ExtensionPoint point;
		synchronized (this) {
			extensions.computeIfAbsent(extension.getPointId(), k -> new ArrayList<IExtension>()).add(extension);
			point = points.get(extension.getPointId());
			if (point != null && extension instanceof Extension) {
				((Extension) extension).setExtensionPoint(point);
			}
		}
		if (XP_EXTENSIONPOINTS.equals(extension.getPointId())) {
			registerExtensionPoints(extension);
		} else if (point != null) {
			point.getInstaller().install(extension);
		}
	}

	/**
	 * Create, register and install the points that the extension declares.
	 */
	protected void registerExtensionPoints(IExtension extension) throws ExtensionRegistryException {
		if (extension.getElement() == null) {
			return;
		}
		for (Iterator it = extension.getElement().elementIterator(XE_EXTENSIONPOINT); it.hasNext();) {
			Element element = (Element) it.next();
			String id = element.attributeValue("id"); //$NON-NLS-1$
			IExtensionPointInstaller installer;
			try {
				installer = ExtensionTools.createObject(extension, element, IExtensionPointInstaller.class);
			} catch (ObjectCreationException e) {
				Log.log(Level.SEVERE, "error creating installer of extension point '" + id + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			ExtensionPoint point = new ExtensionPoint(this, id, extension.getProvider(), installer);
			synchronized (this) {
				if (points.containsKey(id)) {
					throw new ExtensionRegistryException("extension point '" + id + "' already registered"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				points.put(id, point);
				for (IExtension known : lookupExtensions(id)) {
					if (known instanceof Extension) {
						((Extension) known).setExtensionPoint(point);
					}
				}
			}
			if (installer.isDeferred()) {
				continue;
			}
			try {
				installer.install(point);
			} catch (ExtensionInstallationException e) {
				Log.log(Level.SEVERE, "error installing extension point '" + id + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	@Override
	public String toString() {
		return "extension registry"; //$NON-NLS-1$
	}

	/**
	 * Unregister an extension; one that is not registered (such as one left out by its ifdef) is
	 * left alone.
	 */
	public void unregisterExtension(IExtension extension) throws ExtensionRegistryException {
		synchronized (this) {
			List<IExtension> list = extensions.get(extension.getPointId());
			if (list == null || !list.contains(extension)) {
				return;
			}
		}
		if (XP_EXTENSIONPOINTS.equals(extension.getPointId()) && extension.getElement() != null) {
			for (Iterator it = extension.getElement().elementIterator(XE_EXTENSIONPOINT); it.hasNext();) {
				String id = ((Element) it.next()).attributeValue("id"); //$NON-NLS-1$
				ExtensionPoint point;
				synchronized (this) {
					point = points.remove(id);
				}
				if (point != null) {
					point.getInstaller().uninstall(point);
				}
			}
		} else if (extension.getExtensionPoint() != null) {
			extension.getExtensionPoint().getInstaller().uninstall(extension);
		}
		synchronized (this) {
			extensions.get(extension.getPointId()).remove(extension);
		}
		if (extension instanceof Extension) {
			((Extension) extension).setExtensionPoint(null);
		}
	}
}
