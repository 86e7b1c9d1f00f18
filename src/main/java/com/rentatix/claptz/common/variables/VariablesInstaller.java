/*
 * Installs extension elements for variables. A "namespace" element registers a new
 * VariableNamespace under its id, carrying the preferences name and scope. A "variable" element
 * stores a name/value pair in the namespace registered under its namespace attribute. Elements
 * missing a required attribute are skipped without any message, and other element names are passed
 * to the superclass. Because a variable only looks up namespaces that are already registered, a
 * namespace's element must be installed before the variables that refer to it.
 */
package com.rentatix.claptz.common.variables;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.string.StringTools;
import de.obvara.tools.variable.IVariableNamespace;
import de.obvara.tools.variable.VariableNamespaces;

import org.dom4j.Element;

/**
 * Installs the {@link VariableNamespace}s and reads the variable definitions.
 * 
 */
public class VariablesInstaller extends ExtensionPointInstallerAdapter {

	public static final String XE_NAMESPACE = "namespace"; //$NON-NLS-1$

	public static final String XE_VARIABLE = "variable"; //$NON-NLS-1$

	public static final String XP_NAMESPACES = "com.rentatix.claptz.variables"; //$NON-NLS-1$

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_NAMESPACE.equals(element.getName())) {
			String id = element.attributeValue("id"); //$NON-NLS-1$
			// A namespace without an id cannot be registered, so the element is ignored.
			if (StringTools.isEmpty(id)) {
				return;
			}
			String preferences = element.attributeValue("preferences"); //$NON-NLS-1$
			String preferencesScope = element.attributeValue("preferencesscope"); //$NON-NLS-1$
			// The preferences attributes are optional and are stored exactly as read, which may be
			// null.
			VariableNamespace namespace = new VariableNamespace();
			namespace.setPreferencesName(preferences);
			namespace.setPreferencesScope(preferencesScope);
			VariableNamespaces.get().setNamespace(id, namespace);
		} else if (XE_VARIABLE.equals(element.getName())) {
			String namespace = element.attributeValue("namespace"); //$NON-NLS-1$
			if (StringTools.isEmpty(namespace)) {
				return;
			}
			String name = element.attributeValue("name"); //$NON-NLS-1$
			if (StringTools.isEmpty(name)) {
				return;
			}
			String value = element.attributeValue("value"); //$NON-NLS-1$
			IVariableNamespace ns = VariableNamespaces.get().getNamespace(
					namespace);
			// A VariableNamespace gets the value through basicPutVariable; any other namespace
			// implementation goes through the public putVariable.
			if (ns instanceof VariableNamespace) {
				((VariableNamespace) ns).basicPutVariable(name, value);
			} else {
				ns.putVariable(name, value);
			}
		} else {
			super.basicInstall(extension, element);
		}
	}
}
