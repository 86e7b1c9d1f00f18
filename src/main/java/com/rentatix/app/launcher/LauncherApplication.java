/*
 * Runs the launcher as an SWT application that waits on a shared display until that display is
 * terminated. The constructor installs a display provider if none exists and sets the window
 * factory. Start sets the app name and icon, optionally creates a tray icon and the first window,
 * then runs the "start" callbacks. Each started application window gets a border-only shell that
 * is optionally always on top. Stop runs the "stop" callbacks and terminates the display, which
 * ends the wait in eventLoop so that resources are released. Preferences restore the shell, launch
 * and device options.
 */
package com.rentatix.app.launcher;

import com.rentatix.application.interactive.InteractiveApplication;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.ui.swt.SWTComponent;
import com.rentatix.claptz.common.ui.swt.SWTToolkit;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.WidgetDefinitionRegistry;
import com.rentatix.claptz.common.widget.WidgetTools;
import com.rentatix.claptz.stage.cli.ICLICommandline;

import de.obvara.swt.context.CurrentDisplayProvider;
import de.obvara.swt.context.DisplayProvider;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.functor.Args;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodInvocationException;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import java.util.logging.Level;
import java.util.logging.Logger;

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
import org.eclipse.swt.widgets.USBMonitor;

public class LauncherApplication extends InteractiveApplication {
	/**
	 * Live tray icon, or null when there is none; it is created on the UI thread by createTrayItem
	 * and cleared by its own dispose listener.
	 */
	private TrayItem trayItem;

	/**
	 * Defaults below apply when a preference key is missing, because preferencesRestore passes the
	 * current value as the default.
	 */
	private boolean onTop = true;

	/**
	 * Read from the "shell" child node; the other keys are read from the root preferences node.
	 */
	public final static String PREF_ON_TOP = "onTop";

	public final static String PREF_ICON_APPLICATION = "iconApplication";

	public final static String PREF_CLOSE_AFTER_LAUNCH = "closeAfterLaunch";

	public final static String PREF_MINIMIZE_AFTER_LAUNCH = "minimizeAfterLaunch";

	public final static String PREF_MONITOR_DEVICE = "monitorDevice";

	/**
	 * Widget definition query key to register listeners ("<code>start</code>")
	 * to be invoked on application start.
	 */
	public final static String WIDGET_LISTENER_START = "launcher.widget.listener/start";

	/**
	 * Widget definition query key to register listeners ("<code>stop</code>")
	 * to be invoked on application stop.
	 */
	public final static String WIDGET_LISTENER_STOP = "launcher.widget.listener/stop";

	private boolean closeAfterLaunch = true;

	private boolean minimizeAfterLaunch = false;

	private boolean monitorDevice = false;

	private static final Logger Log = PACKAGE.Log;

	public LauncherApplication() {
		// A provider that is already installed is kept; a new one sends its exceptions to
		// handleException here.
		if (DisplayProvider.get() == null) {
			CurrentDisplayProvider displayProvider = new CurrentDisplayProvider();
			displayProvider.setExceptionHandler(this);
			DisplayProvider.set(displayProvider);
		}
		new SWTToolkit();
		setApplicationWindowFactory(new LauncherApplicationWindowFactory(this));
		setPreferencesName("launcher");
	}

	protected void activateSystemTray() {
		// Creation is deferred to the UI thread and happens only when no live tray item exists.
		if (trayItem == null || trayItem.isDisposed()) {
			Toolkit.get().invokeLater(new Runnable() {
				@Override
				public void run() {
					createTrayItem();
				}
			});
		}
	}

	@Override
	protected void basicApplicationWindowStarted(IApplicationWindow target) {
		super.basicApplicationWindowStarted(target);
		createShell(target);
	}

	@Override
	protected void basicStart() {
		// Example: prefix "Pro" and title "Launcher" give "Pro Launcher". An empty prefix gives
		// just "Launcher" with no leading space. The name is set before super.basicStart().
		String prefix = getTitlePrefix();
		if (prefix.length() > 0) {
			prefix += " ";
		}
		Display.setAppName(prefix + getTitle());
		super.basicStart();
		SWTTools.setApplicationIcon(getIconApplication());
		// Any Throwable from tray or window creation ends the process with code -1, so the start
		// callbacks run only after creation succeeds.
		try {
			if (isUseSystemTray()) {
				activateSystemTray();
			}
			if (isWakeOnStart()) {
				getApplicationWindowFactory().ensureApplicationWindow();
			}
		} catch (Throwable e) {
			Reporter.get().reportError("GUI creation",
					"unexpected error creating GUI, exiting", e, 0);
			System.exit(-1);
		}
		invokeCallbacks(WIDGET_LISTENER_START);
	}

	@Override
	protected void basicStop() {
		// Stop callbacks run while the display is still alive. Terminating it afterwards releases
		// waitTerminate in eventLoop.
		invokeCallbacks(WIDGET_LISTENER_STOP);
		DisplayProvider.get().terminate();
		super.basicStop();
	}

	protected String createDefaultTitle() {
		return "myLauncher";
	}

	protected void createShell(IApplicationWindow target) {
		Display display = DisplayProvider.get().getDisplay();
		// NO_TRIM gives a shell without a title bar; ON_TOP is added only when the onTop
		// preference is set.
		int style = SWT.BORDER | SWT.NO_TRIM;
		if (isOnTop()) {
			style |= SWT.ON_TOP;
		}
		// The monitor is created on the display before the shell, and only when monitorDevice is
		// set.
		if (isMonitorDevice()) {
			new USBMonitor(display);
		}
		final Shell newShell = new Shell(display, style);
		target.createComponent(new SWTComponent(newShell));
	}

	protected void createTrayItem() {
		// Without a display, or on a platform whose getSystemTray returns null, no tray item is
		// created and trayItem stays null.
		if (getDisplay() == null) {
			return;
		}
		final Tray tray = getDisplay().getSystemTray();
		if (tray == null) {
			return;
		}
		// This hidden shell serves only as the parent of the popup menu and is disposed together
		// with the tray item.
		final Shell shell = new Shell(getDisplay());
		Image image = SWTTools.getImage(getIconApplication(), this.getClass(),
				this.getClass().getClassLoader(), EnumIconSize.SMALL,
				getDisplay(), true);
		trayItem = new TrayItem(tray, SWT.NONE);
		trayItem.setImage(image);
		trayItem.setToolTipText(getTitle());
		trayItem.addListener(SWT.DefaultSelection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				wakeUp();
			}
		});
		final Menu menu = new Menu(shell, SWT.POP_UP);
		IWidgetDefinition traymenu = WidgetDefinitionRegistry.get()
				.getWidgetDefinition(
						"com.rentatix.widget.application.traymenu");
		// When the open-preferences entry definition is registered, it is disposed before the menu
		// is built from the tray menu definition.
		IWidgetDefinition traymenuopenpreferences = WidgetDefinitionRegistry
				.get().getWidgetDefinition(
						"com.rentatix.widget.application.traymenu.openpreferences");
		if (traymenuopenpreferences != null) {
			traymenuopenpreferences.dispose();
		}
		WidgetTools.build(null, menu, traymenu, null);
		trayItem.addListener(SWT.MenuDetect, new Listener() {
			@Override
			public void handleEvent(Event event) {
				menu.setVisible(true);
			}
		});
		// Clearing trayItem here lets a later activateSystemTray create a new icon.
		trayItem.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				shell.dispose();
				menu.dispose();
				trayItem = null;
			}
		});
	}

	protected void deactivateSystemTray() {
		if (trayItem != null) {
			// invokeNow disposes synchronously, so the dispose listener has cleared trayItem
			// before this call returns.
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
					// setUseSystemTray calls this method before it stores the new flag. By the
					// time this runs, the flag reads false unless the tray was re-enabled
					// meanwhile, in which case the item is kept.
					if ((trayItem != null) && !isUseSystemTray()) {
						trayItem.dispose();
					}
				}
			});
		}
	}

	protected void eventLoop() {
		try {
			// Blocks until basicStop terminates the display provider; an interrupt just ends the
			// wait early.
			DisplayProvider.get().waitTerminate();
		} catch (InterruptedException e) {
			// ignore
		}
		releaseResources();
	}

	protected Display getDisplay() {
		return DisplayProvider.get().getDisplay();
	}

	protected TrayItem getTrayItem() {
		return trayItem;
	}

	public void handleException(Exception e) {
		Log.log(Level.SEVERE, "unexpected exception", e);
		// Exits with a non-zero code so the error is visible; shutdown hooks run. The exit runs on
		// its own thread, since the hook that stops the windows waits for this UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				System.exit(-1);
			}
		}, "exit").start(); //$NON-NLS-1$
	}

	/**
	 * Invokes the "select" callback of each child of root with this application as target. A child
	 * without a callback is skipped. A MethodInvocationException is logged so later callbacks
	 * still run, but other exceptions propagate.
	 */
	protected void invokeCallbacks(String root) {
		IWidgetDefinition definition = WidgetDefinitionRegistry.get()
				.getWidgetDefinition(root);
		if (definition == null) {
			return;
		}
		for (IWidgetDefinition d : definition.getWidgetDefinitions()) {
			try {
				IMethodHandler callback = d.getCallback("select");
				if (callback != null) {
					callback.invoke(this, Args.create());
				}
			} catch (MethodInvocationException e) {
				Log.log(Level.WARNING, "callback failed for " + root, e);
			}
		}
	}

	public boolean isCloseAfterLaunch() {
		return closeAfterLaunch;
	}

	public boolean isMinimizeAfterLaunch() {
		return minimizeAfterLaunch;
	}

	public boolean isMonitorDevice() {
		return monitorDevice;
	}

	public boolean isOnTop() {
		return onTop;
	}

	@Override
	protected void preferencesRestore(IPreferences p) {
		super.preferencesRestore(p);
		// The current field values act as defaults, so keys missing from the preferences leave the
		// fields unchanged.
		setOnTop(p.node("shell").getBoolean(PREF_ON_TOP, isOnTop()));
		setCloseAfterLaunch(p.getBoolean(PREF_CLOSE_AFTER_LAUNCH,
				isCloseAfterLaunch()));
		setMinimizeAfterLaunch(p.getBoolean(PREF_MINIMIZE_AFTER_LAUNCH,
				isMinimizeAfterLaunch()));
		setMonitorDevice(p.getBoolean(PREF_MONITOR_DEVICE, isMonitorDevice()));
		setIconApplication(p.get(PREF_ICON_APPLICATION, getIconApplication()));
	}

	protected void releaseResources() {
		if (trayItem != null) {
			// Disposing fires the tray item's listener, which disposes its shell and menu, before
			// the display itself is disposed.
			trayItem.dispose();
		}
		final Display display = getDisplay();
		if (display != null) {
			display.dispose();
		}
	}

	protected int run(ICLICommandline commandline) {
		// The exit code comes from command line processing. In blocking mode the call returns only
		// after the event loop ends and stop() has run.
		int exitcode = processCommandline(commandline);
		if (isBlocking()) {
			eventLoop();
			stop();
		}
		return exitcode;
	}

	public void setCloseAfterLaunch(boolean closeAfterLaunch) {
		this.closeAfterLaunch = closeAfterLaunch;
	}

	public void setMinimizeAfterLaunch(boolean minimizeAfterLaunch) {
		this.minimizeAfterLaunch = minimizeAfterLaunch;
	}

	public void setMonitorDevice(boolean monitorDevice) {
		this.monitorDevice = monitorDevice;
	}

	public void setOnTop(boolean onTop) {
		this.onTop = onTop;
	}

	@Override
	public void setUseSystemTray(boolean useSystemTray) {
		// Unchanged values do nothing. The tray is switched before super stores the flag, which
		// the deferred recheck in deactivateSystemTray relies on.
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
