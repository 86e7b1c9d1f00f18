/*
 * Installs actions that extensions declare under the actions extension point, in two stages. The
 * per-extension basicInstall builds one StandardActionFactory bound to the extension's provider
 * and to the shared ActionRegistry, and adds the provider's class loader and message bundle when
 * the provider offers them. It stores that factory as an extension attribute. The per-element
 * basicInstall reads the attribute back and creates an action for each "action" element. It
 * therefore depends on the per-extension stage having run for the same extension.
 */
package com.rentatix.claptz.common.action;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.action.IActionFactory;
import de.obvara.tools.action.StandardActionFactory;
import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.message.IMessageBundleSupport;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class ActionInstaller extends ExtensionPointInstallerAdapter {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * The extension point adding actions
	 */
	public static final String XP_ACTIONS = "com.rentatix.claptz.action.actions"; //$NON-NLS-1$

	/**
	 * The element type
	 */
	public static final String XE_ACTION = "action"; //$NON-NLS-1$

	/**
	 * This is the key under which each extension keeps its own action factory between the two
	 * basicInstall stages.
	 */
	private static final Attribute AttrActionFactory = new Attribute("actionFactory"); //$NON-NLS-1$

	public ActionInstaller() {
		super();
	}

	@Override
	protected void basicInstall(IExtension extension) {
		// create specialized action factory that uses extension's own bundle
		// and class loader to resolve actions
		StandardActionFactory actionFactory = new StandardActionFactory();
		actionFactory.setOwner(extension.getProvider());
		// Class loader and bundle are optional. If the provider lacks either interface, that
		// setting on the factory is left untouched.
		if (extension.getProvider() instanceof IClassLoaderSupport) {
			actionFactory.setClassLoader(((IClassLoaderSupport) extension.getProvider()).getClassLoader());
		}
		if (extension.getProvider() instanceof IMessageBundleSupport) {
			actionFactory.setBundle(((IMessageBundleSupport) extension.getProvider()).getMessageBundle());
		}
		actionFactory.setActionRegistry(ActionRegistry.get());
		// The attribute is stored before super.basicInstall runs, so the factory already exists
		// for any element handling that follows.
		extension.setAttribute(AttrActionFactory, actionFactory);

		super.basicInstall(extension);
	}

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_ACTION.equals(element.getName())) {
			IActionFactory actionFactory = (IActionFactory) extension.getAttribute(AttrActionFactory);
			try {
				// The return value is ignored. The factory keeps the ActionRegistry that was set
				// in the per-extension stage.
				actionFactory.createAction(element);
			} catch (ObjectCreationException e) {
				// A failing action is logged at severe level and skipped, and the remaining
				// elements still install.
				log(Log, Level.SEVERE, extension, element, "error creating object", e); //$NON-NLS-1$
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

}
