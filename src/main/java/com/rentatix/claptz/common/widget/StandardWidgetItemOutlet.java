/*
 * Keeps a map from widget type name to IWidgetItemFactory for registration and lookup. Its own
 * item-creation methods do nothing: createWidgetItem and getWidget return null.
 */
package com.rentatix.claptz.common.widget;

import java.util.HashMap;
import java.util.Map;

public class StandardWidgetItemOutlet implements IWidgetItemOutlet, IWidgetItemFactory {

	private Map factories = new HashMap();
	
	public void associate(IWidgetDefinition child, Object data) {
	}

	public IWidgetItem createWidgetItem(IWidgetItem parent, Object data,
			IWidgetDefinition widgetDefinition,
			IWidgetItemCustomizer customizer) {
		// do nothing
		return null;
	}

	public IWidgetDefinition getWidget(Object data) {
		return null;
	}

	public IWidgetItemFactory[] getWidgetItemFactories() {
		// The array order follows the HashMap and is therefore unspecified.
		return (IWidgetItemFactory[]) factories.values().toArray(new IWidgetItemFactory[factories.size()]);
	}

	public IWidgetItemFactory lookupWidgetItemFactory(String widgetType) {
		return (IWidgetItemFactory) factories.get(widgetType);
	}

	public void registerWidgetItemFactory(String widgetType,
			IWidgetItemFactory factory) {
		// Registering the same type again replaces the earlier factory.
		factories.put(widgetType, factory);
	}

}
