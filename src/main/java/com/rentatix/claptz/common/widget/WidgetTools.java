package com.rentatix.claptz.common.widget;

import de.obvara.tools.string.StringTools;

/**
 * Helpers to build widget items from widget definitions.
 */
public final class WidgetTools {

	/**
	 * Build the item of definition, with its children, into context (the toolkit object that holds
	 * it, such as a menu or a shell). The factory is the one registered for the definition's type,
	 * or the parent's for a definition without a type; null when there is none or the definition
	 * is missing or not visible.
	 */
	public static IWidgetItem build(IWidgetItem parent, Object context, IWidgetDefinition definition,
			IWidgetItemCustomizer customizer) {
		if (definition == null) {
			return null;
		}
		IWidgetItemFactory factory;
		if (StringTools.isEmpty(definition.getType())) {
			factory = parent == null ? null : parent.getFactory();
		} else {
			factory = WidgetItemOutlet.get().lookupWidgetItemFactory(definition.getType());
		}
		if (factory == null) {
			PACKAGE.Log.warning("no widget item factory for " + definition.getType() + " of '" //$NON-NLS-1$ //$NON-NLS-2$
					+ definition.getId() + "'"); //$NON-NLS-1$
			return null;
		}
		return factory.createWidgetItem(parent, context, definition, customizer);
	}

	private WidgetTools() {
	}
}
