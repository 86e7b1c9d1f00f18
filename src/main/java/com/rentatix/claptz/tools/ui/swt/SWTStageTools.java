/*
 * Static SWT helpers for menus, shells and tool bar sizing, built on the application toolkit and
 * display provider. Menu items carry their action and call as widget data, and one shared listener
 * reads them back to perform the action. Shell lookups resolve components to controls and fall
 * back to the toolkit's parent shell. A lazily created dummy image sized by the current tool item
 * icon size is used to measure the tool bar height once, and that height is then cached.
 */
package com.rentatix.claptz.tools.ui.swt;

import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.ui.swt.SWTToolkit;

import de.obvara.swt.context.DisplayProvider;
import de.obvara.swt.control.Shortcut;
import de.obvara.tools.action.IAction;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Utilities for SWT
 * 
 */
public class SWTStageTools {

	/**
	 * Appends .ico only when the name contains no dot anywhere; for example, "save" becomes
	 * "save.ico" while "save.png" is returned unchanged.
	 */
	protected static String checkName(String name) {
		if (name.indexOf('.') >= 0) {
			return name;
		}
		return name + ".ico"; //$NON-NLS-1$
	}

	public static Menu createDynamicPopupMenu(final Control control,
			final IMenuCustomizer customizer) {
		final Menu menu = new Menu(control);
		control.setMenu(menu);
		// Initial placeholder item; it is disposed with every other item each time the menu is
		// shown, before the customizer fills the menu.
		new MenuItem(menu, SWT.PUSH);
		menu.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent event) {
				// Every showing disposes all existing items, so the customizer always starts from
				// an empty menu and rebuilds the entries.
				MenuItem[] items = menu.getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].dispose();
				}
				customizer.customizeMenu(menu);
			}
		});
		return menu;
	}

	/**
	 * Widget data key under which createMenuItem stores the call that doMenu later passes to the
	 * action.
	 */
	private static final String ATTR_CALL = "com.rentatix.widget.call"; //$NON-NLS-1$

	public static MenuItem createMenuItem(Menu menu, IAction action) {
		return createMenuItem(menu, FunctorCall.noargs(action), action);
	}

	public static MenuItem createMenuItem(Menu menu, IFunctorCall call,
			IAction action) {
		// Check-style actions get a CHECK item whose selection mirrors isChecked for the same
		// call.
		MenuItem item = new MenuItem(menu, action.isCheckStyle() ? SWT.CHECK
				: SWT.PUSH);

		boolean enabled = action.isEnabled(call);
		// The enabled state is evaluated once here, against the given call.
		if (item.getEnabled() != enabled) {
			item.setEnabled(enabled);
		}
		if (action.isCheckStyle()) {
			item.setSelection(action.isChecked(call));
		}

		String text = action.getLabel();
		if (text != null) {
			Shortcut shortCut = Shortcut.get(action);
			if (shortCut != null) {
				item.setAccelerator(shortCut.getAccelerator());
				// The shortcut text follows a tab, the SWT menu convention for showing accelerator
				// text beside the label.
				text += "\t" + SWTTools.translateModifiers(shortCut.getShortcut()); //$NON-NLS-1$
			}
			item.setText(text);
		}

		// All items share one static listener, and the action and call travel in the item's data
		// rather than in per-item closures.
		item.addSelectionListener(listenerMenu);
		item.setData(action);
		item.setData(ATTR_CALL, call);
		return item;
	}

	private static SelectionAdapter listenerMenu = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			doMenu(e);
		}
	};

	protected static void doMenu(SelectionEvent e) {
		MenuItem source = (MenuItem) e.widget;
		// Only items whose default data is an IAction are handled; any other item is ignored.
		if (!(source.getData() instanceof IAction)) {
			return;
		}
		IFunctorCall call = (IFunctorCall) source.getData(ATTR_CALL);
		// When no call was stored, doMenu falls back to a call with no arguments that is bound to
		// the menu item itself.
		if (call == null) {
			call = FunctorCall.noargs(source);
		}
		IAction action = (IAction) source.getData();
		try {
			action.perform(call);
		} catch (Exception ex) {
			Toolkit.get().handleException(ex);
		}
	}

	/**
	 * Get the display used for the application.
	 * 
	 * @return The display.
	 */
	public static Display getDisplay() {
		return DisplayProvider.get().getDisplay();
	}

	/**
	 * Created on first request and shared afterwards, so its size is fixed by the icon size in
	 * effect at that moment.
	 */
	private static Image dummyImage;

	/**
	 * Create (if needed) a dummy image to create an dummy toolbar
	 * 
	 * @return The dummy image.
	 */
	public static Image getDummyImage() {
		if (dummyImage == null) {
			int size = getToolItemIconSizePixels();
			// One-bit image of the tool item icon size with two palette entries. Pixel index 0 is
			// transparent and the pixel data starts at zero, so the whole image is transparent.
			ImageData data = new ImageData(size, size, 1, new PaletteData(
					new RGB[] { new RGB(0, 0, 0), new RGB(1, 1, 1) }));
			data.transparentPixel = 0;
			Display display = DisplayProvider.get().getDisplay();
			dummyImage = new Image(display, data);
		}
		return dummyImage;
	}

	public static Shell getParentShell() {
		return (((SWTToolkit) Toolkit.get())).getParentShell();
	}

	public static Shell getParentShellOrDefault() {
		return (((SWTToolkit) Toolkit.get())).getParentShellOrDefault();
	}

	public static Shell getShell(IComponent component) {
		final Control control = toControl(component);
		if (control == null) {
			return null;
		}
		// A shell is its own shell and is returned without touching the display.
		if (control instanceof Shell) {
			return (Shell) control;
		}
		if (control.isDisposed()) {
			return null;
		}
		final Shell[] result = new Shell[1];
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				result[0] = control.getShell();
			}
		};
		// The shell is read on the UI thread with syncExec, which blocks until the display thread
		// has run the runnable.
		control.getDisplay().syncExec(runnable);
		return result[0];
	}

	public static Shell getShellOrDefault(IComponent component) {
		Shell shell = getShell(component);
		// Falls back to the toolkit's parent shell when the component has no live shell.
		if ((shell == null) || shell.isDisposed()) {
			shell = (((SWTToolkit) Toolkit.get()))
					.getParentShellOrDefault();
		}
		return shell;
	}

	private static int toolBarHeight;

	/**
	 * The current height of a tool bar.
	 * 
	 * @return The height of a tool bar.
	 */
	public static int getToolBarHeight() {
		// Zero means the height has not been measured yet. A throwaway shell holding one tool item
		// with the dummy image is measured, disposed, and the height is cached, so later icon size
		// changes do not alter it.
		if (toolBarHeight == 0) {
			Shell nullShell = new Shell(getDisplay());
			ToolBar nullToolbar = new ToolBar(nullShell, 0);
			ToolItem nullToolItem = new ToolItem(nullToolbar, SWT.PUSH);
			nullToolItem.setImage(getDummyImage());
			// -1 is SWT.DEFAULT, which asks for the preferred size.
			Point size = nullToolbar.computeSize(-1, -1);
			toolBarHeight = size.y;
			nullToolItem.dispose();
			nullToolbar.dispose();
			nullShell.dispose();
		}
		return toolBarHeight;
	}

	/**
	 * Static default icon size, changed with setToolItemIconSizes; it also sets the dummy image's
	 * pixel size when that image is first created.
	 */
	private static EnumIconSize TOOLITEM_ICONSIZE = EnumIconSize.SMALL;

	/**
	 * The currently used default size for tool items.
	 * 
	 * @return The currently used size.
	 */
	public static EnumIconSize getToolItemIconSize() {
		return TOOLITEM_ICONSIZE;
	}

	/**
	 * Convert {@link #getToolItemIconSize()} into a pixel value
	 * 
	 * @return The pixel value / height for tool item images
	 */
	public static int getToolItemIconSizePixels() {
		return SWTTools.getIconSizePixels(getToolItemIconSize());
	}

	public static void setToolItemIconSizes(EnumIconSize iconSize) {
		SWTStageTools.TOOLITEM_ICONSIZE = iconSize;
	}

	public static Control toControl(IComponent component) {
		if (component == null) {
			return null;
		}
		// The component's implementation must be an SWT Control; any other type causes a
		// ClassCastException here.
		return (Control) component.getImpl();
	}

	private SWTStageTools() {
		super();
	}

}
