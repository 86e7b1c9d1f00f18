/*
 * Turns widget definitions into SWT menus. A composite item becomes a menu bar on a Shell, a
 * cascade submenu inside a Menu, or a pop-up menu on any other Control, and each primitive becomes
 * a push or check menu item that invokes "select". Children of submenus are built lazily:
 * basicCreateWidgetItemChildren only registers listenMenuShown, which on each show disposes the
 * old items and rebuilds them with the constructing field marking the menu in progress. Separator
 * requests are kept in a flag and produce a separator only when the menu already has items.
 * updateImpl rebuilds the nearest menu in place.
 */
package com.rentatix.claptz.common.widget.swt;

import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.IWidgetItemCustomizer;
import com.rentatix.claptz.common.widget.IWidgetItemFactory;
import com.rentatix.claptz.common.widget.WidgetItem;
import com.rentatix.claptz.common.widget.WidgetItemOutlet;

import de.obvara.swt.control.Shortcut;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.functor.Args;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class SWTMenuItemFactory extends SWTCompositeWidgetFactory {

	/**
	 * One listener is shared by all deferred submenus. Because it rebuilds from scratch on every
	 * show, enabled and check states are fresh each time the menu opens.
	 */
	private MenuListener listenMenuShown = new MenuAdapter() {
		@Override
		public void menuShown(MenuEvent e) {
			Menu menu = (Menu) e.widget;
			MenuItem[] items = menu.getItems();
			for (int i = 0; i < items.length; i++) {
				items[i].dispose();
			}
			try {
				setSeparatorRequested(false);
				// While this menu is marked, basicCreateWidgetItemChildren builds it directly
				// instead of deferring again. Nested submenus are still deferred, because they
				// differ from it.
				setConstructing(menu);
				WidgetItem item = getWidgetItem(menu);
				IWidgetDefinition[] widgetDefinitions = item.getWidgetDefinition().getWidgetDefinitions();
				IWidgetItemCustomizer customizer = getCustomizer(item);
				basicCreateWidgetItemChildrenDeferred(item, widgetDefinitions, e.widget, customizer);
			} finally {
				// Cleared in finally, so a failed build never leaves a stale menu marked as under
				// construction.
				setConstructing(null);
			}
		}
	};

	/**
	 * The submenu currently being filled by listenMenuShown; null at all other times.
	 */
	private Menu constructing;

	public SWTMenuItemFactory() {
		super();
	}

	@Override
	protected Widget basicCreateImplComposite(WidgetItem item, Object parentImpl) {
		if (parentImpl instanceof Shell) {
			Shell shell = (Shell) parentImpl;
			Menu menu = new Menu(shell, SWT.BAR);
			shell.setMenuBar(menu);
			return menu;
		}
		if (parentImpl instanceof Menu) {
			Menu parentMenu = (Menu) parentImpl;
			// The separator is added only after existing items, so a menu never begins with one.
			// The request is cleared whether or not a separator was added.
			if (isSeparatorRequested()) {
				if (parentMenu.getItemCount() > 0) {
					new MenuItem(parentMenu, SWT.SEPARATOR);
				}
				setSeparatorRequested(false);
			}
			MenuItem basicImpl = new MenuItem(parentMenu, SWT.CASCADE);
			// The drop-down is created on the shell and hung on the cascade item. Returning it
			// makes the submenu, not the cascade item, the parent of the children.
			Menu menu = new Menu(parentMenu.getShell(), SWT.DROP_DOWN);
			basicImpl.setMenu(menu);
			String text = item.getWidgetDefinition().getLabel();
			if (text == null) {
				text = "";
			}
			basicImpl.setText(text);
			basicImpl.setEnabled(!item.getWidgetDefinition().isEmpty());
			// Images are set only for cascades in ordinary menus, not for entries directly in a
			// menu bar.
			if ((parentMenu.getStyle() & SWT.BAR) == 0) {
				basicImpl.setImage(SWTWidgetTools.getImage(item.getWidgetDefinition(), EnumIconSize.SMALL, parentMenu.getDisplay(),
						true));
			}
			return menu;
		}
		if (parentImpl instanceof Control) {
			Control parent = (Control) parentImpl;
			// A Menu created on a Control is a pop-up menu.
			Menu menu = new Menu(parent);
			return menu;
		}
		throw new IllegalStateException("illegal parent for menu");
	}

	@Override
	protected Widget basicCreateImplPrimitive(final WidgetItem widgetItem, Object parentImpl) {
		Menu parent = (Menu) parentImpl;
		if (isSeparatorRequested()) {
			if (parent.getItemCount() > 0) {
				new MenuItem(parent, SWT.SEPARATOR);
			}
			setSeparatorRequested(false);
		}
		int index = -1;
		IWidgetDefinition widgetDefinition = widgetItem.getWidgetDefinition();
		int style = SWT.PUSH;
		if (widgetDefinition.isStyle("check")) {
			style = SWT.CHECK;
		}
		MenuItem menuItem = null;
		if (index == -1) {
			menuItem = new MenuItem(parent, style);
		} else {
			menuItem = new MenuItem(parent, style, index);
		}
		menuItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				try {
					widgetItem.invoke("select", Args.create());
				} catch (MethodException ex) {
					// Passes the cause to the handler when it is an Exception, otherwise the
					// MethodException itself.
					Exception innerException = ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
					Toolkit.get().handleException(innerException);
				} catch (Exception ex) {
					Toolkit.get().handleException(ex);
				}
			}
		});
		boolean enabled = true;
		try {
			// Any failure while asking about enablement leaves the item enabled.
			enabled = widgetItem.isInvokeEnabled("select", Args.create());
		} catch (Exception e) {
			// keep the item enabled
		}
		if (menuItem.getEnabled() != enabled) {
			menuItem.setEnabled(enabled);
		}
		if (widgetDefinition.isStyle("check")) {
			boolean checked = false;
			try {
				// A null or non-Boolean value ends in a caught exception, so the item shows
				// unchecked.
				checked = (Boolean) widgetItem.getValue("checked");
			} catch (Exception e) {
				// treat as unchecked
			}
			menuItem.setSelection(checked);
		}
		String text = widgetDefinition.getLabel();
		if (text == null) {
			text = "";
		}
		IMethodHandler callback = widgetItem.getWidgetDefinition().getCallback("select");
		// The Shortcut attached to the select callback by SWTShortcutFactory supplies the
		// accelerator, and its translated key text is appended after a tab. This only shows if the
		// shortcut exists before this item is built.
		if (callback instanceof IAttributeSupport) {
			Shortcut shortcut = Shortcut.get((IAttributeSupport) callback);
			if (shortcut != null) {
				menuItem.setAccelerator(shortcut.getAccelerator());
				text = text + "\t" + SWTTools.translateModifiers(shortcut.getShortcut());
			}
		}
		menuItem.setText(text);
		Image oldImage = menuItem.getImage();
		Image newImage = SWTWidgetTools.getImage(widgetDefinition, EnumIconSize.SMALL, menuItem.getDisplay(), true);
		// Identity comparison, so the image is replaced only when a different Image object comes
		// back.
		if (oldImage != newImage) {
			menuItem.setImage(newImage);
		}
		return menuItem;
	}

	@Override
	protected void basicCreateWidgetItemChildren(IWidgetItem item,
			IWidgetDefinition[] widgetDefinitions, Object parentImpl,
			IWidgetItemCustomizer customizer) {
		Menu menu = (Menu) parentImpl;
		boolean deferred = false;
		// Only submenus are deferred; menu bars, pop-ups and the menu being built by
		// listenMenuShown get their children immediately.
		if (menu.getParentMenu() != null && getConstructing() != menu) {
			deferred = true;
		}
		if (!deferred) {
			// do a standard creating
			basicCreateWidgetItemChildrenDeferred(item, widgetDefinitions, parentImpl, customizer);
		} else {
			// we are deferred, make sure we are notified when shown
			menu.removeMenuListener(listenMenuShown);
			menu.addMenuListener(listenMenuShown);
		}
	}

	protected void basicCreateWidgetItemChildrenDeferred(IWidgetItem item,
			IWidgetDefinition[] widgetDefinitions, Object parentImpl,
			IWidgetItemCustomizer customizer) {
		for (int k = 0; k < widgetDefinitions.length; k++) {
			IWidgetDefinition widgetDefinition = widgetDefinitions[k];
			IWidgetItemFactory factory = null;
			String type = widgetDefinition.getType();
			// An untyped definition reuses the parent item's factory. A type with no registered
			// factory is skipped without error.
			if (StringTools.isEmpty(type)) {
				factory = item.getFactory();
			} else {
				factory = WidgetItemOutlet.get().lookupWidgetItemFactory(type);
			}
			if (factory != null) {
				factory.createWidgetItem(item, parentImpl, widgetDefinition, customizer);
			}
		}
	}

	protected Menu getConstructing() {
		return constructing;
	}

	protected void setConstructing(Menu constructing) {
		this.constructing = constructing;
	}

	@Override
	protected void updateImpl(WidgetItem item, AttributeChangedEvent event) {
		Widget widget = (Widget) item.getImpl();
		while (!(widget instanceof Menu) && item.getParent() != null) {
			item = (WidgetItem) item.getParent();
			widget = (Widget) item.getImpl();
		}
		if (!(widget instanceof Menu)) {
			return;
		}
		Menu menu = (Menu) widget;
		if (menu.isDisposed()) {
			return;
		}
		// A hidden submenu is skipped. Deferred submenus rebuild anyway when next shown.
		if (menu.getParentMenu() != null && !menu.isVisible()) {
			return;
		}
		// All current items, separators included, are disposed before the rebuild.
		MenuItem[] items = menu.getItems();
		for (int i = 0; i < items.length; i++) {
			items[i].dispose();
		}
		if (menu.getParentItem() != null) {
			// The cascade entry leading to this submenu is disabled when the definition has no
			// children.
			menu.getParentItem().setEnabled(!item.getWidgetDefinition().isEmpty());
		}
		// Clears any separator request left over, so the rebuild starts with no pending separator.
		setSeparatorRequested(false);
		// Calls the deferred variant directly, so the rebuild happens now instead of waiting for
		// the next show.
		basicCreateWidgetItemChildrenDeferred(item, item.getWidgetDefinition().getWidgetDefinitions(), widget,
				getCustomizer(item));
	}

}
