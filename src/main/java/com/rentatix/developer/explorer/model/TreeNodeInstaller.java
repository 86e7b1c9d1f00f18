/*
 * Installer that builds the explorer's root nodes. Installing the point first stores a new
 * ListTreeNode via TreeNode.put, then calls the adapter's point installation. Each "rootnode"
 * element runs its nested "object" functor, asks the shared model from TreeModel.get() for a node
 * for the result, and appends that node to the stored list.
 */
package com.rentatix.developer.explorer.model;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPoint;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * 
 * Extension installer for tree definitions
 * 
 */
public class TreeNodeInstaller extends ExtensionPointInstallerAdapter {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * The extension point holding all root node definitions
	 */
	public static final String XP_ROOTNODES = "com.rentatix.developer.explorer.rootnodes";

	/**
	 * The extension element defining a single root node
	 */
	public static final String XE_ROOTNODE = "rootnode";

	private Object owner;

	public TreeNodeInstaller(Object owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_ROOTNODE.equals(element.getName())) {
			try {
				Object object = performNestedFunctor(extension, element,
						"object");

				ITreeNode node = TreeModel.get().createTreeNode(object);
				((ListTreeNode) TreeNode.get()).add(node);
			} catch (Exception e) {
				log(Log, Level.SEVERE, extension, element,
						"error installing extension", e); //$NON-NLS-1$
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

	@Override
	protected void basicInstall(IExtensionPoint point)
			throws ExtensionInstallationException {
		// The empty root list is stored before the adapter's point installation runs, because the
		// rootnode branch casts TreeNode.get() to ListTreeNode and appends to it.
		TreeNode.put(new ListTreeNode(TreeModel.get()));

		super.basicInstall(point);
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}
}
