/*
 * Extension-configured factory that builds handler-backed nodes only for instances of one
 * configured class. configure must run before createTreeNode: it loads the class from the
 * "objectclass" setting and builds one DeclaredTreeNodeHandler from the same element, which every
 * node from this factory shares.
 */
package com.rentatix.developer.explorer.model;

import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.reflect.ObjectCreationException;

import org.dom4j.Element;

/**
 * A {@link ITreeNodeFactory} that makes use of a {@link ITreeNodeHandler} to delegate presentation methods of its
 * {@link DeclaredTreeNode}s.
 * 
 */
public class DeclaredTreeNodeFactory extends CommonTreeNodeFactory implements
		IExtensionConfigurable {

	private Class objectClass;
	private ITreeNodeHandler handler;

	public void configure(IExtension extension, Element element)
			throws ExtensionConfigurationException {
		try {
			objectClass = ExtensionTools.createClass(extension, element,
					"objectclass", Object.class);
			handler = new DeclaredTreeNodeHandler(extension, element);
		} catch (ObjectCreationException e) {
			// Failures creating the class or the handler both surface as a configuration error.
			throw new ExtensionConfigurationException(e);
		}
	}

	public ITreeNode createTreeNode(Object object) {
		if (objectClass.isInstance(object)) {
			return new DeclaredTreeNode(this, object, handler);
		}
		// Null tells the caller this factory does not handle the object, for example a String when
		// objectclass names a different type.
		return null;
	}

	public Class getObjectClass() {
		return objectClass;
	}
}
