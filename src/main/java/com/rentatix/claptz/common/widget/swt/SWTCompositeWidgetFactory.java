package com.rentatix.claptz.common.widget.swt;

import com.rentatix.claptz.common.widget.WidgetItem;

import org.eclipse.swt.widgets.Widget;

/**
 * An SWT factory for widget trees such as menus, tool bars or button bars, where a definition is
 * either a group (a composite definition, built into a menu, a bar or a cascade) or a single entry
 * (built into a menu item, a tool item or a button).
 */
public abstract class SWTCompositeWidgetFactory extends SWTWidgetFactory {

	/**
	 * Groups are built by {@link #basicCreateImplComposite(WidgetItem, Object)}, entries by
	 * {@link #basicCreateImplPrimitive(WidgetItem, Object)}.
	 */
	@Override
	protected Object basicCreateImpl(WidgetItem widgetItem, Object context) {
		if (widgetItem.getWidgetDefinition().isComposite()) {
			// A "flat" or "condition" group has no widget of its own: its items join the parent's.
			if (widgetItem.getWidgetDefinition().isStyle("flat") || widgetItem.getWidgetDefinition().isStyle("condition")) { //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			return basicCreateImplComposite(widgetItem, context);
		}
		return basicCreateImplPrimitive(widgetItem, context);
	}

	/**
	 * Build the widget of a group definition in <code>context</code>. Its children are built into
	 * the returned widget, or into <code>context</code> when <code>null</code> is returned.
	 */
	protected abstract Widget basicCreateImplComposite(WidgetItem widgetItem,
			Object context);

	/**
	 * Build the widget of a single entry in <code>context</code>; <code>null</code> if the entry
	 * has no widget of its own.
	 */
	protected abstract Widget basicCreateImplPrimitive(WidgetItem widgetItem,
			Object context);
}
