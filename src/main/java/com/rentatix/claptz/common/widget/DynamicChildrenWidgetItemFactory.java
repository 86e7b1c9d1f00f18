package com.rentatix.claptz.common.widget;

import de.obvara.tools.reflect.FieldException;

import java.util.List;

/**
 * This item factory creates its children from the list returned for the key
 * "children".
 * 
 * 
 */
public class DynamicChildrenWidgetItemFactory extends
		CommonDynamicWidgetItemFactory {

	@SuppressWarnings("unchecked")
	@Override
	protected IWidgetDefinition[] getDynamicChildren(IWidgetItem widgetItem) {
		try {
			Object children = widgetItem.getValue("children"); //$NON-NLS-1$
			IWidgetDefinition widgetDefinitions[] = null;
			if (children instanceof List) {
				widgetDefinitions = (IWidgetDefinition[]) ((List)children).toArray(new IWidgetDefinition[((List)children).size()]);
			}
			return widgetDefinitions;
		} catch (FieldException e) {
			return null;
		}
	}

}
