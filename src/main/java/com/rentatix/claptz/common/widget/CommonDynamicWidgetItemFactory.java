package com.rentatix.claptz.common.widget;

import de.obvara.tools.string.StringTools;

/**
 * A factory for items whose children are computed each time the item is built, e.g. the list of
 * recent files in a menu. The item itself has no impl: its children are built directly into the
 * parent's impl, by the parent's factory when they have no type of their own. Subclasses supply the
 * children in {@link #getDynamicChildren(IWidgetItem)}.
 */
public abstract class CommonDynamicWidgetItemFactory extends CommonWidgetItemFactory {

	protected CommonDynamicWidgetItemFactory() {
		super();
	}

	/**
	 * A dynamic item has no toolkit object of its own.
	 */
	@Override
	protected Object basicCreateImpl(WidgetItem widgetItem, Object context) {
		return null;
	}

	/**
	 * Children without a type are built by the factory of the item that hosts the dynamic item
	 * (e.g. the menu factory), not by this factory. A child whose type has no registered factory,
	 * or an item without a host, is skipped.
	 */
	@Override
	protected void basicCreateWidgetItemChildren(IWidgetItem widgetItem,
			IWidgetDefinition[] children, Object context,
			IWidgetItemCustomizer customizer) {
		IWidgetItem host = widgetItem.getParent();
		for (int i = 0; i < children.length; i++) {
			IWidgetDefinition childDefinition = children[i];
			String childTypeName = childDefinition.getType();
			IWidgetItemFactory childFactory;
			if (StringTools.isEmpty(childTypeName)) {
				childFactory = host == null ? null : host.getFactory();
			} else {
				childFactory = WidgetItemOutlet.get().lookupWidgetItemFactory(childTypeName);
			}
			if (childFactory != null) {
				childFactory.createWidgetItem(widgetItem, context, childDefinition, customizer);
			}
		}
	}

	/**
	 * There is no impl to dispose; the children are disposed by the item itself.
	 */
	@Override
	protected void basicDisposeImpl(WidgetItem widgetItem) {
		widgetItem.setImpl(null);
	}

	/**
	 * The children of a previous build are disposed, then the current dynamic children are built.
	 * A <code>null</code> or empty list builds nothing.
	 */
	@Override
	protected void createWidgetItemChildren(IWidgetItem parent,
			IWidgetDefinition parentDefinition, Object context,
			IWidgetItemCustomizer customizer) {
		IWidgetItem[] oldChildren = parent.getWidgetItems();
		for (int i = 0; i < oldChildren.length; i++) {
			oldChildren[i].dispose();
		}
		IWidgetDefinition[] children = getDynamicChildren(parent);
		if (children == null || children.length == 0) {
			return;
		}
		basicCreateWidgetItemChildren(parent, children, context, customizer);
	}

	/**
	 * Compute the children to show for <code>widgetItem</code> now.
	 * 
	 * @param widgetItem
	 *            The dynamic item, whose properties may parameterize the list
	 * @return The child definitions or <code>null</code> for none
	 */
	protected abstract IWidgetDefinition[] getDynamicChildren(IWidgetItem widgetItem);

	/**
	 * A dynamic item has no impl, so no impl leads back to it.
	 */
	@Override
	protected WidgetItem getWidgetItem(Object impl) {
		return null;
	}

	/**
	 * Nothing to link: a dynamic item has no impl.
	 */
	@Override
	protected void setWidgetItem(Object impl, WidgetItem widgetItem) {
	}
}
