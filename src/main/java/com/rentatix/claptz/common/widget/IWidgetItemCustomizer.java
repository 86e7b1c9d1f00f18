package com.rentatix.claptz.common.widget;

/**
 * Gets each widget item of a build right after the item is created and before its impl exists,
 * e.g. to attach the context and target of a popup menu as attributes.
 */
public interface IWidgetItemCustomizer {

	/**
	 * Customize a newly created widget item.
	 * 
	 * @param widgetItem
	 *            The new item
	 */
	public void customizeWidgetItem(IWidgetItem widgetItem);
}
