/*
 * Runs an SWT application that can show a tray icon with a popup menu and creates and disposes
 * that icon on the UI thread. basicStart sets the display application name, starts the base
 * application, then activates the tray if enabled and opens a window if wake-on-start is set. The
 * trayItem field is shared by every method here: createTrayItem sets it, its dispose listener
 * clears it, and the activate, deactivate and release paths read it to decide what to do.
 * setUseSystemTray acts only on a real change and calls activate or deactivate before storing the
 * new flag.
 */
package com.rentatix.application.interactive;

import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.WidgetDefinitionRegistry;
import com.rentatix.claptz.common.widget.WidgetTools;

import de.obvara.swt.context.DisplayProvider;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class SWTDefaultApplication extends SWTApplication {
	/**
	 * currently active tray item
	 */
	private TrayItem trayItem;

	public SWTDefaultApplication() {
		super();
		setPreferencesName("interactive"); //$NON-NLS-1$
	}

	protected void activateSystemTray() {
		// make sure the tray item is definitely
		// created and initialized in the ui thread
		if ((trayItem == null) || trayItem.isDisposed()) {
			Toolkit.get().invokeLater(new Runnable() {
				@Override
				public void run() {
					createTrayItem();
				}
			});
		}
	}

	@Override
	protected void basicApplicationWindowStarted(IApplicationWindow applicationWindow) {
		super.basicApplicationWindowStarted(applicationWindow);
		// initialize the real client shell
		createShell(applicationWindow);
	}

	@Override
	protected void basicStart() {
		// must prepend the application title here to get the default name in
		// SWT to be prefix + title
		String name = getTitlePrefix();
		if (name.length() > 0) {
			name = name + " "; //$NON-NLS-1$
		}
		name = name + getTitle();
		// Set before super.basicStart so the name is already in place when the base start runs.
		Display.setAppName(name);
		super.basicStart();
		// Any failure while building the tray or the first window is reported and ends the process
		// with status -1.
		try {
			if (isUseSystemTray()) {
				activateSystemTray();
			}
			if (isWakeOnStart()) {
				getApplicationWindowFactory().ensureApplicationWindow();
			}
		} catch (Throwable e) {
			Reporter.get().reportError("GUI creation", //$NON-NLS-1$
					"unexpected error creating GUI, exiting", //$NON-NLS-1$
					e, 0);
			System.exit(-1);
		}
	}

	/**
	 * Returns silently with trayItem left null when there is no display or the platform offers no
	 * system tray.
	 */
	protected void createTrayItem() {
		Display display = DisplayProvider.get().getDisplay();
		if (display == null) {
			return;
		}
		Tray tray = display.getSystemTray();
		if (tray == null) {
			// no system tray available
			return;
		}
		// An invisible shell used only as the parent of the popup menu; it lives as long as the
		// tray item and is disposed with it.
		final Shell trayItemShell = new Shell(display);
		Image image = SWTTools.getImage("icons/application", //$NON-NLS-1$
				getClass(), getClass().getClassLoader(), EnumIconSize.SMALL,
				display, true);
		trayItem = new TrayItem(tray, SWT.NONE);
		trayItem.setImage(image);
		trayItem.setToolTipText(getTitle());
		// Default selection on the icon, typically a double click, wakes the application.
		trayItem.addListener(SWT.DefaultSelection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				wakeUp();
			}
		});
		final Menu menu = new Menu(trayItemShell, SWT.POP_UP);
		// Fills the popup menu from the registered tray menu widget definition.
		WidgetTools
				.build(null, menu,
						WidgetDefinitionRegistry.get().getWidgetDefinition(
								"com.rentatix.widget.application.traymenu"), //$NON-NLS-1$
						null);
		// The menu is shown on a context-menu request on the icon.
		trayItem.addListener(SWT.MenuDetect, new Listener() {
			@Override
			public void handleEvent(Event event) {
				menu.setVisible(true);
			}
		});
		// Disposing the item frees the helper shell and menu and clears trayItem, which lets
		// activateSystemTray create a fresh one later.
		trayItem.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				trayItemShell.dispose();
				menu.dispose();
				trayItem = null;
			}
		});
	}

	protected void deactivateSystemTray() {
		// make sure the tray item is definitely
		// released and removed in the ui thread
		if (trayItem != null) {
			Toolkit.get().invokeNow(new Runnable() {
				@Override
				public void run() {
					trayItem.dispose();
				}
			});
		} else {
			// a queued creation may still be pending, so check again once it has run
			Toolkit.get().invokeLater(new Runnable() {
				@Override
				public void run() {
					// The flag is checked again so that a tray icon activated again in the
					// meantime is left in place.
					if ((trayItem != null) && !isUseSystemTray()) {
						trayItem.dispose();
					}
				}
			});
		}
	}

	protected TrayItem getTrayItem() {
		return trayItem;
	}

	@Override
	protected void releaseResources() {
		// Disposal runs the dispose listener, which also frees the shell and menu and clears the
		// field.
		if (trayItem != null) {
			trayItem.dispose();
		}
		super.releaseResources();
	}

	@Override
	public void setUseSystemTray(boolean useSystemTray) {
		// No change means nothing to do, so repeated calls never create a second tray item.
		if (isUseSystemTray() == useSystemTray) {
			return;
		}
		if (useSystemTray) {
			activateSystemTray();
		} else {
			deactivateSystemTray();
		}
		super.setUseSystemTray(useSystemTray);
	}

}
