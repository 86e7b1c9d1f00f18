/*
 * Creates one tool per application window by reflection, configured from an extension XML element.
 * configure reads the id and tool class name and picks a class loader from the extension provider.
 * createTool first looks in the window for a tool cached under this factory's private key object,
 * and only on a miss calls basicCreateTool. That method loads the class once and invokes its
 * constructor taking an IApplicationWindow. The key is a fresh object per factory instance, so two
 * factories never share a cached tool in the same window.
 */
package com.rentatix.application.tool;

import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.reflect.ClassTools;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.ObjectCreationException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.dom4j.Element;

public class GenericToolFactory implements IToolFactory, IExtensionConfigurable {
	// key under which the created tool is cached in the application window
	final private Object attrTool = new Object();

	private String id;
	/**
	 * Resolved on the first creation and reused afterwards, so calling setToolClassName later does
	 * not change which class is instantiated.
	 */
	private Class toolClass;
	private String toolClassName;
	private ClassLoader classLoader;

	protected ITool basicCreateTool(IApplicationWindow applicationWindow)
			throws ObjectCreationException {
		try {
			if (toolClass == null) {
				toolClass = ClassTools.createClass(getToolClassName(),
						ITool.class, getClassLoader());
			}
			Constructor constructor = toolClass
					.getDeclaredConstructor(new Class[] { IApplicationWindow.class });
			// Lets tool classes keep a non-public constructor.
			constructor.setAccessible(true);
			return (ITool) constructor
					.newInstance(new Object[] { applicationWindow });
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("Constructor " + toolClass.getName()
					+ "(IApplicationWindow) missing");
		} catch (InstantiationException e) {
			throw new IllegalStateException(toolClass.getName()
					+ " can not be instantiated (" + e.getMessage() + ")");
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(toolClass.getName()
					+ " illegal access (" + e.getMessage() + ")");
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(toolClass.getName()
					+ " invocation target exception(" + e.getMessage() + ")");
		}
	}

	public void configure(IExtension extension, Element element)
			throws ExtensionConfigurationException {
		id = element.attributeValue("id");
		toolClassName = element.attributeValue("toolclass");
		// Without an id attribute the class name doubles as id, so toolclass="a.B" alone gives id
		// "a.B".
		if (id == null) {
			id = toolClassName;
		}
		// A provider that supplies its own loader wins; otherwise the loader of the provider's
		// class is used.
		if (extension.getProvider() instanceof IClassLoaderSupport) {
			classLoader = ((IClassLoaderSupport) extension.getProvider())
					.getClassLoader();
		}
		if (classLoader == null) {
			classLoader = extension.getProvider().getClass().getClassLoader();
		}
	}

	final public ITool createTool(IApplicationWindow applicationWindow)
			throws ObjectCreationException {
		ITool tool = (ITool) applicationWindow.getAttribute(attrTool);
		if (tool == null) {
			tool = basicCreateTool(applicationWindow);
			applicationWindow.setAttribute(attrTool, tool);
		}
		return tool;
	}

	protected ClassLoader getClassLoader() {
		return classLoader;
	}

	public String getId() {
		return id;
	}

	public String getToolClassName() {
		return toolClassName;
	}

	public void setToolClassName(String toolClassName) {
		this.toolClassName = toolClassName;
	}
}
