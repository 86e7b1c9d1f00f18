package com.rentatix.claptz.stage.extension;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.IFunctor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * Installer of the point whose extensions set up and tear down a part of an instrument: each
 * "install" element names a functor (attribute "class" or "perform") that is performed with the
 * extension as receiver when the extension is installed; each "uninstall" element one that is
 * performed when it is uninstalled. An "install" element whose class is no functor names a
 * component (see {@link #installComponent(IExtension, Element)}). The receiver's provider is the
 * instrument, so a functor finds the instrument's folder there.
 */
public class FunctorInstaller extends ExtensionPointInstallerAdapter {

	private static final Logger Log = PACKAGE.Log;

	public static final String XE_INSTALL = "install"; //$NON-NLS-1$

	public static final String XE_UNINSTALL = "uninstall"; //$NON-NLS-1$

	/**
	 * The components each extension installed.
	 */
	private final Map<IExtension, List<Object>> components = new HashMap<IExtension, List<Object>>();

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_INSTALL.equals(element.getName())) {
			if (isComponent(extension, element)) {
				installComponent(extension, element);
			} else {
				perform(extension, element);
			}
		} else if (!XE_UNINSTALL.equals(element.getName())) {
			super.basicInstall(extension, element);
		}
	}

	@Override
	protected void basicUninstall(IExtension extension) {
		if (extension.getElement() == null) {
			return;
		}
		for (Iterator it = extension.getElement().elementIterator(XE_UNINSTALL); it.hasNext();) {
			perform(extension, (Element) it.next());
		}
		List<Object> installed;
		synchronized (components) {
			installed = components.remove(extension);
		}
		for (Object component : installed == null ? new ArrayList<Object>() : installed) {
			ExtensionTools.invokeAnnotated(component, "PreDestroy"); //$NON-NLS-1$
		}
	}

	/**
	 * An "install" element whose class is no functor names a component: it is made and configured
	 * with the element, its @PostConstruct methods are called, and its @PreDestroy methods when
	 * the extension is uninstalled.
	 */
	protected void installComponent(IExtension extension, Element element) {
		try {
			Object component = ExtensionTools.createObject(extension, element, Object.class);
			synchronized (components) {
				components.computeIfAbsent(extension, k -> new ArrayList<Object>()).add(component);
			}
			ExtensionTools.invokeAnnotated(component, "PostConstruct"); //$NON-NLS-1$
		} catch (Exception e) {
			log(Log, Level.SEVERE, extension, element, "error installing " + element.attributeValue("class"), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	protected boolean isComponent(IExtension extension, Element element) {
		if (element.attributeValue("class") == null) { //$NON-NLS-1$
			return false;
		}
		try {
			return !IFunctor.class.isAssignableFrom(ExtensionTools.createClass(extension, element, "class", Object.class)); //$NON-NLS-1$
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A functor that fails is logged; the others still run.
	 */
	protected void perform(IExtension extension, Element element) {
		try {
			IFunctor functor = ExtensionTools.createFunctor(extension, element);
			functor.perform(new FunctorCall(extension, Args.create()));
		} catch (Exception e) {
			log(Log, Level.SEVERE, extension, element, "error performing " + element.getName(), e); //$NON-NLS-1$
		}
	}
}
