package com.rentatix.claptz.common.widget;

/**
 * Changes widget definitions that are already installed, e.g. removes the ones a product does not
 * offer. Named by the "widgetconfigurator" element of the extension point
 * com.rentatix.claptz.widget.widgetconfigurators and applied once to the whole registry.
 */
public interface IWidgetDefinitionConfigurator {

	/**
	 * Apply this configurator to the definitions below <code>container</code>.
	 * 
	 * @param container
	 *            The container holding the definitions to change
	 */
	public void configureWidgetDefinitions(IWidgetDefinitionContainer container);
}
