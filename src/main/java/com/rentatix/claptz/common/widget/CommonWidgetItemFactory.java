package com.rentatix.claptz.common.widget;

import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.string.StringTools;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A generic factory for widget items.
 * 
 */
public abstract class CommonWidgetItemFactory implements IWidgetItemFactory {

	private static final Attribute ATTR_CUSTOMIZER = new Attribute("customizer"); //$NON-NLS-1$

	static private final Logger Log = PACKAGE.Log;

	protected static IWidgetItemCustomizer getCustomizer(WidgetItem widgetItem) {
		return (IWidgetItemCustomizer) widgetItem.getAttribute(ATTR_CUSTOMIZER);
	}

	/**
	 * Walks up the parent chain to the nearest item that has an impl. Returns null when neither
	 * the item nor any ancestor has one.
	 */
	protected static Object getImpl(IWidgetItem widgetItem) {
		Object impl = widgetItem.getImpl();
		while (impl == null) {
			widgetItem = widgetItem.getParent();
			if (widgetItem == null) {
				return null;
			}
			impl = widgetItem.getImpl();
		}
		return impl;
	}

	protected static void setCustomizer(WidgetItem widgetItem,
			IWidgetItemCustomizer customizer) {
		widgetItem.setAttribute(ATTR_CUSTOMIZER, customizer);
	}

	private boolean separatorRequested = false;

	/**
	 * The widget item has been armed.
	 * 
	 * 
	 * @param widgetItem
	 */
	protected void arm(IWidgetItem widgetItem) {
	}

	protected abstract Object basicCreateImpl(WidgetItem widgetItem,
			Object context);

	/**
	 * Create one WidgetItem instance. This method does not create the
	 * children.
	 * 
	 * 
	 */
	protected WidgetItem basicCreateWidgetItem(IWidgetItem parent,
			IWidgetDefinition widgetDefinition) {
		return new WidgetItem(this, widgetDefinition, parent);
	}

	/**
	 * Create a collection of children of a container widget
	 * 
	 * @param widgetItem
	 * @param children
	 * @param context
	 * @param customizer
	 */
	protected void basicCreateWidgetItemChildren(IWidgetItem widgetItem,
			IWidgetDefinition[] children, Object context,
			IWidgetItemCustomizer customizer) {
		// A child with an empty type uses the parent's factory. A child whose type has no
		// registered factory is skipped without notice.
		for (int i = 0; i < children.length; i++) {
			IWidgetDefinition childDefinition = children[i];
			String childTypeName = childDefinition.getType();
			IWidgetItemFactory childFactory;
			if (StringTools.isEmpty(childTypeName)) {
				// Child does not have a type. Therefore it uses the same
				// factory as the parent.
				childFactory = widgetItem.getFactory();
			} else {
				// Child has its own factory type.
				childFactory = WidgetItemOutlet.get()
						.lookupWidgetItemFactory(childTypeName);
			}
			if (childFactory != null) {
				childFactory.createWidgetItem(widgetItem, context,
						childDefinition, customizer);
			}
		}
	}

	protected abstract void basicDisposeImpl(WidgetItem widgetItem);

	/**
	 * The impl is created once per item. Later calls return the existing impl, so a reused item is
	 * not built twice.
	 */
	protected Object createImpl(WidgetItem widgetItem, Object context) {
		Object impl = widgetItem.getImpl();
		if (impl == null) {
			impl = basicCreateImpl(widgetItem, context);
			widgetItem.setImpl(impl);
			setWidgetItem(impl, widgetItem);
		}
		return impl;
	}

	/**
	 * Create a new widget item based on a widget definition.
	 * 
	 * <p>
	 * If the parent already holds a widget item for the id of the definition,
	 * that item is returned instead.
	 * 
	 * @param parent
	 * @param widgetDefinition
	 * @param customizer
	 * @return
	 */
	protected WidgetItem createWidgetItem(IWidgetItem parent,
			IWidgetDefinition widgetDefinition, IWidgetItemCustomizer customizer) {
		// See if we already have a widget, maybe shared among the
		// children
		WidgetItem widgetItem = null;
		// A definition with an id reuses the item its parent already holds under that id, and the
		// customizer is not applied again. Definitions without an id always get a new item.
		if (widgetDefinition.getId() != null && parent != null) {
			widgetItem = (WidgetItem) parent.getWidgetItem(widgetDefinition
					.getId());
		}
		if (widgetItem == null) {
			widgetItem = basicCreateWidgetItem(parent, widgetDefinition);
			if (customizer != null) {
				customizer.customizeWidgetItem(widgetItem);
				setCustomizer(widgetItem, customizer);
			}
		}
		return widgetItem;
	}

	@Override
	public final IWidgetItem createWidgetItem(IWidgetItem parent,
			Object context, IWidgetDefinition widgetDefinition,
			IWidgetItemCustomizer customizer) {
		WidgetItem widgetItem = createWidgetItem(parent, widgetDefinition,
				customizer);
		// An item whose "visible" value is false, or whose evaluation throws, is not built. No
		// impl and no children are created, and null is returned.
		try {
			Object visible = widgetItem.getValue("visible"); //$NON-NLS-1$
			if (visible == Boolean.FALSE) {
				return null;
			}
		} catch (Exception e) {
			Log.log(Level.WARNING,
					"error evaluating 'visible' for " + widgetItem, e); //$NON-NLS-1$
			return null;
		}

		// The separator request is sticky. It becomes true when this definition has the
		// "separator" style, and this method never clears it. The finally block recomputes the
		// same OR, so a request set by the children is kept.
		boolean oldValue = widgetDefinition.isStyle("separator"); //$NON-NLS-1$
		try {
			setSeparatorRequested(oldValue || isSeparatorRequested());
			// Update propagation stays off while the impl and children are built. The finally
			// block turns it back on even if creation throws.
			widgetItem.disableUpdatePropagation();
			Object impl = createImpl(widgetItem, context);
			createWidgetItemChildren(widgetItem, widgetDefinition,
					impl == null ? context : impl, customizer);
		} finally {
			setSeparatorRequested(oldValue || isSeparatorRequested());
			widgetItem.enableUpdatePropagation();
		}
		// Only reached when the build did not throw, so a failed item is never armed.
		arm(widgetItem);
		return widgetItem;
	}

	protected void createWidgetItemChildren(IWidgetItem parent,
			IWidgetDefinition parentDefinition, Object context,
			IWidgetItemCustomizer customizer) {
		IWidgetDefinition[] children = parentDefinition.getWidgetDefinitions();
		if (children.length == 0) {
			return;
		}
		// create the children
		basicCreateWidgetItemChildren(parent, children, context, customizer);
	}

	/**
	 * The widget item has been disarmed. Undo all changes from
	 * {@link #arm(IWidgetItem)}.
	 * 
	 * 
	 * @param widgetItem
	 */
	protected void disarm(IWidgetItem widgetItem) {
	}

	/**
	 * disarm runs before the impl is disposed, undoing arm in reverse order.
	 */
	protected void fromWidgetItemDispose(WidgetItem widgetItem) {
		disarm(widgetItem);
		basicDisposeImpl(widgetItem);
	}

	protected final void fromWidgetItemTriggerChange(final WidgetItem widgetItem,
			final AttributeChangedEvent event) {
		final Runnable updater = new Runnable() {
			public void run() {
				guiFromWidgetItemTriggerChange(widgetItem, event);
			}
		};
		// Routed through Toolkit.invokeNow so the update runs as the GUI thread update in
		// guiFromWidgetItemTriggerChange.
		Toolkit.get().invokeNow(updater);
	}

	abstract protected WidgetItem getWidgetItem(Object impl);

	/**
	 * Gui thread update.
	 * 
	 * 
	 * @param widgetItem
	 * @param event
	 */
	protected void guiFromWidgetItemTriggerChange(WidgetItem widgetItem,
			AttributeChangedEvent event) {
		// A "visible" change toggles show or hide. Other changes reach updateImpl only while the
		// item is visible, so hidden items are not updated.
		if ("visible".equals(event.getAttribute())) { //$NON-NLS-1$
			if (widgetItem.isVisible()) {
				showWidget(widgetItem);
			} else {
				hideWidget(widgetItem);
			}
		} else if (widgetItem.isVisible()) {
			updateImpl(widgetItem, event);
		}
	}

	protected void hideWidget(WidgetItem widgetItem) {
	}

	protected boolean isAttributeChanged(AttributeChangedEvent event,
			Object attribute) {
		// A null event or a null attribute counts as a change of every attribute.
		return event == null || event.getAttribute() == null
				|| event.getAttribute().equals(attribute);
	}

	protected boolean isSeparatorRequested() {
		return separatorRequested;
	}

	abstract protected void setWidgetItem(Object impl, WidgetItem widgetItem);

	protected void setSeparatorRequested(boolean separatorRequested) {
		this.separatorRequested = separatorRequested;
	}

	protected void showWidget(WidgetItem widgetItem) {
	}

	protected void updateImpl(WidgetItem widgetItem, AttributeChangedEvent event) {
	}

}
