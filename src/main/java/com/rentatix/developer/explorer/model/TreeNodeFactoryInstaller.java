/*
 * Installer for the tree node factory extension point: each "treenodefactory" element is
 * instantiated as an ITreeNodeFactory and registered with the shared model from TreeModel.get().
 * Other element names go to the adapter's default handling. The optional owner is only stored and
 * returned.
 */
package com.rentatix.developer.explorer.model;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * 
 * Extension installer class for tree node factory definitions
 * 
 */
public class TreeNodeFactoryInstaller extends ExtensionPointInstallerAdapter {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * The extension point for the tree node factory definitions
	 */
	public static final String XP_TREENODEFACTORIES = "com.rentatix.developer.explorer.treenodefactories";
	/**
	 * The extension element for a single treenode factory
	 */
	public static final String XE_TREENODEFACTORY = "treenodefactory";

	private final Object owner;

	public TreeNodeFactoryInstaller() {
		this(null);
	}

	public TreeNodeFactoryInstaller(Object owner) {
		this.owner = owner;
	}

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_TREENODEFACTORY.equals(element.getName())) {
			try {
				ITreeNodeFactory factory = ExtensionTools.createObject(
						extension, element, ITreeNodeFactory.class);
				// Each installed element adds one factory to the shared model; no code here
				// removes it.
				TreeModel.get().registerTreeNodeFactory(factory);
			} catch (ObjectCreationException e) {
				// A creation failure is logged at SEVERE with the extension and element, and is
				// not rethrown.
				log(Log, Level.SEVERE, extension, element,
						"error installing extension", e); //$NON-NLS-1$
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

	public Object getOwner() {
		return owner;
	}
}
