/*
 * Ties keyboard shortcuts to widget items. setWidgetItem and getWidgetItem keep the link from a
 * Shortcut back to its item in a Shortcut attribute. arm adds a destroy listener to a live
 * Shortcut and disarm removes it, so a Shortcut destroyed elsewhere reaches onImplDispose.
 * onImplDispose unpublishes the Shortcut and disposes its item. basicDisposeImpl is the reverse
 * path, disposing the Shortcut when the item goes away.
 */
package com.rentatix.claptz.common.widget.swt;

import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.CommonWidgetItemFactory;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetItem;

import de.obvara.swt.control.Shortcut;
import de.obvara.swt.control.ShortcutManager;
import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.event.DestroyedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.SelectionEvent;
import de.obvara.tools.functor.Args;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.string.StringTools;

/**
 * A {@link CommonWidgetItemFactory} implementation for handling swt based
 * {@link Shortcut} objects.
 *
 * <p>
 * A shortcut is created for a primitive {@link WidgetItem} whose "shortcut"
 * value is not empty. When the shortcut is triggered, the "select" action of
 * the linked WidgetItem is invoked if it is enabled.
 *
 * <p>
 * The shortcut is attached to the "select" callback of the
 * {@link IWidgetDefinition}, so that other factories (e.g. menus) can show
 * the accelerator. When the shortcut is destroyed, this link is removed and
 * the WidgetItem is disposed.
 */
public class SWTShortcutFactory extends CommonWidgetItemFactory {

	/**
	 * Attribute key under which a Shortcut stores its owning WidgetItem.
	 */
	private static final Attribute ATTR_WIDGETITEM = new Attribute("widgetItem");

	/**
	 * Shared listener for all shortcuts; the event source is taken to be the destroyed Shortcut.
	 */
	private INotificationListener listenImplDispose = new INotificationListener() {
		@Override
		public void handleEvent(Event event) {
			onImplDispose((Shortcut) event.getSource());
		}
	};

	public SWTShortcutFactory() {
		super();
	}

	@Override
	protected void arm(IWidgetItem item) {
		super.arm(item);
		Shortcut impl = (Shortcut) item.getImpl();
		// An item with no Shortcut (null impl) or a disposed one gets no listener.
		if (impl != null) {
			if (!impl.isDisposed()) {
				impl.addNotificationListener(DestroyedEvent.ID, listenImplDispose);
			}
		}
	}

	@Override
	protected Object basicCreateImpl(WidgetItem widgetItem, Object parentImpl) {
		// no impl for composite
		IWidgetDefinition widgetDefinition = widgetItem.getWidgetDefinition();
		if (widgetDefinition.isComposite()) {
			return null;
		}

		return basicCreateImplPrimitive(widgetItem, parentImpl);
	}

	protected Object basicCreateImplPrimitive(final WidgetItem widgetItem, Object parentImpl) {
		try {
			// Returns null when the "shortcut" value is null, renders to an empty string, or
			// cannot be read (FieldException). Non-string values are used through String.valueOf.
			Object shortcutSequence = widgetItem.getValue("shortcut");
			if (shortcutSequence == null) {
				return null;
			}
			String sequence = String.valueOf(shortcutSequence);
			if (StringTools.isEmpty(sequence)) {
				return null;
			}
			// Shortcuts register with the ShortcutManager for the parent impl, so their reach
			// depends on that parent.
			ShortcutManager manager = ShortcutManager.get(parentImpl);
			Shortcut shortcut = new Shortcut(manager);
			shortcut.setShortcut(sequence);
			shortcut.addNotificationListener(SelectionEvent.ID, new INotificationListener() {
				@Override
				public void handleEvent(Event event) {
					try {
						Args args = Args.create();
						// A disabled action is skipped without notice; failures in the check or
						// the call go to the toolkit's exception handler.
						if (widgetItem.isInvokeEnabled("select", args)) {
							widgetItem.invoke("select", args);
						}
					} catch (MethodException ex) {
						Exception innerException = ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
						Toolkit.get().handleException(innerException);
					} catch (Exception ex) {
						Toolkit.get().handleException(ex);
					}
				}
			});
			IMethodHandler callback = widgetItem.getWidgetDefinition().getCallback("select");
			if (callback instanceof IAttributeSupport) {
				// Publishing the Shortcut on the select callback lets SWTMenuItemFactory read it
				// when building menu items.
				Shortcut.set((IAttributeSupport) callback, shortcut);
			}
			return shortcut;
		} catch (FieldException e) {
			return null;
		}
	}

	@Override
	protected void basicDisposeImpl(WidgetItem item) {
		Shortcut impl = (Shortcut) item.getImpl();
		if (impl != null) {
			impl.dispose();
		}
		// The impl reference is cleared even when there was no Shortcut.
		item.setImpl(null);
	}

	@Override
	protected void disarm(IWidgetItem item) {
		super.disarm(item);
		// A disposed Shortcut is left alone; only a live one has its destroy listener removed.
		Shortcut impl = (Shortcut) item.getImpl();
		if (impl != null) {
			if (!impl.isDisposed()) {
				impl.removeNotificationListener(DestroyedEvent.ID, listenImplDispose);
			}
		}
	}

	@Override
	protected WidgetItem getWidgetItem(Object impl) {
		if (impl == null) {
			return null;
		}
		// The impl must support attributes; the result is null when no item was stored.
		return (WidgetItem) ((IAttributeSupport) impl).getAttribute(ATTR_WIDGETITEM);
	}

	protected final void onImplDispose(Shortcut shortcut) {
		WidgetItem widgetItem = getWidgetItem(shortcut);
		if (widgetItem == null) {
			return;
		}
		IMethodHandler callback = widgetItem.getWidgetDefinition().getCallback("select");
		if (callback instanceof IAttributeSupport) {
			// Removes the published Shortcut, so menus built later no longer show its accelerator.
			Shortcut.set((IAttributeSupport) callback, null);
		}
		// The impl is cleared before dispose, so the item no longer refers to the destroyed
		// Shortcut while it is disposed.
		widgetItem.setImpl(null);
		widgetItem.dispose();
	}

	@Override
	protected void setWidgetItem(Object impl, WidgetItem item) {
		// When no Shortcut was created, no link is stored.
		if (impl != null) {
			((IAttributeSupport) impl).setAttribute(ATTR_WIDGETITEM, item);
		}
	}
}
