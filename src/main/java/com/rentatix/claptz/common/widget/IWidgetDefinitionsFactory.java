package com.rentatix.claptz.common.widget;

/**
 * Adds a whole set of widget definitions to a container in code. Named by the "widgets" element of
 * the extension point com.rentatix.claptz.widget.widgets.
 */
public interface IWidgetDefinitionsFactory {

	/**
	 * Create the definitions of this factory below <code>parent</code>.
	 * 
	 * @param parent
	 *            The container (usually the widget registry) receiving the definitions
	 */
	public void createWidgetDefinitions(IWidgetDefinitionContainer parent);
}
