/*
 * Base for preference controls. configure reads the field attributes from an XML element. The
 * preferences node and the current value are resolved lazily on first access from the root node
 * given at construction.
 */
package com.rentatix.claptz.common.preferences.swt;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.preferences.IPreferences;

import org.dom4j.Element;

public abstract class CommonControl implements IControl {

	private IPreferences rootNode;

	private String node;

	private String property;

	private String type;

	private String label;

	private String tip;

	private String defaultValue;

	private IPreferences preferencesNode;

	private String preferencesValue;

	protected CommonControl(IPreferences rootNode) {
		this.rootNode = rootNode;
	}

	public void configure(Element element) throws ElementConfigurationException {
		node = element.attributeValue("node", null);
		property = element.attributeValue("property");
		type = element.attributeValue("type", "java.lang.String");
		// Label and tip default to the property name; the default value falls back to the empty
		// string and the type to java.lang.String.
		label = element.attributeValue("label", property);
		tip = element.attributeValue("tip", property);
		defaultValue = element.attributeValue("default", "");
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getLabel() {
		return label;
	}

	public String getNode() {
		return node;
	}

	protected IPreferences getPreferencesNode() {
		// Cached on the first call. A null node attribute uses the root itself, otherwise the
		// named child of the root; a later setNode does not change an already cached node.
		if (preferencesNode == null) {
			preferencesNode = getRootNode();
			if (getNode() != null) {
				preferencesNode = preferencesNode.node(getNode());
			}
		}
		return preferencesNode;
	}

	protected String getPreferencesValue() {
		// Read once and cached, so writes made later by commit are not reflected in this value.
		if (preferencesValue == null) {
			preferencesValue = getPreferencesNode().get(getProperty(),
					getDefaultValue());
		}
		return preferencesValue;
	}

	public String getProperty() {
		return property;
	}

	public IPreferences getRootNode() {
		return rootNode;
	}

	public String getTip() {
		return tip;
	}

	public String getType() {
		return type;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setType(String type) {
		this.type = type;
	}

}
