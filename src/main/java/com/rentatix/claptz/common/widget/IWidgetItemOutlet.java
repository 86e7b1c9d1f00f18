package com.rentatix.claptz.common.widget;

/**
 * Finds the widget item factory for a widget type. Reached through {@link WidgetItemOutlet#get()}.
 */
public interface IWidgetItemOutlet {

	/**
	 * @param widgetType
	 *            The type of a widget definition
	 * @return The factory registered for <code>widgetType</code> or <code>null</code>
	 */
	public IWidgetItemFactory lookupWidgetItemFactory(String widgetType);

	/**
	 * Register <code>factory</code> for <code>widgetType</code>, replacing an earlier one.
	 * 
	 * @param widgetType
	 *            The widget type
	 * @param factory
	 *            The factory creating items of that type
	 */
	public void registerWidgetItemFactory(String widgetType, IWidgetItemFactory factory);
}
