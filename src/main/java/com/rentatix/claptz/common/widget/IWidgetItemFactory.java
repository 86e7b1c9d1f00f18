package com.rentatix.claptz.common.widget;

/**
 * Creates the widget items (and their toolkit impls) for one widget type, e.g. menu, tool bar or
 * shortcut. Factories are registered by type in the {@link IWidgetItemOutlet}.
 */
public interface IWidgetItemFactory {

	/**
	 * Create the item for <code>widgetDefinition</code> below <code>parent</code>, build its impl
	 * in <code>context</code> and create its children.
	 * 
	 * @param parent
	 *            The parent item or <code>null</code> for a root item
	 * @param context
	 *            The toolkit object to build in, e.g. the parent menu or shell
	 * @param widgetDefinition
	 *            The definition to build
	 * @param customizer
	 *            Applied to every new item, may be <code>null</code>
	 * @return The item, or <code>null</code> if the definition is not visible
	 */
	public IWidgetItem createWidgetItem(IWidgetItem parent, Object context,
			IWidgetDefinition widgetDefinition, IWidgetItemCustomizer customizer);
}
