/*
 * Starting point for stand-alone SWT applications. The constructor makes sure a display provider
 * exists, creates the SWT toolkit and installs the SWT window factory. createShell builds a
 * window's shell from its preferred bounds and state. run processes the command line and then
 * either blocks in eventLoop or stops unless resident; basicStop terminates the display provider
 * after the base shutdown.
 */
package com.rentatix.application.interactive;

import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.ui.swt.SWTComponent;
import com.rentatix.claptz.common.ui.swt.SWTToolkit;
import com.rentatix.claptz.stage.cli.ICLICommandline;

import de.obvara.swt.context.CurrentDisplayProvider;
import de.obvara.swt.context.DisplayProvider;
import de.obvara.tools.swt.SWTTools;

import java.awt.Rectangle;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Subclass this as a starting point for swt stand alone applications.
 * <p>
 * The application will provide an SWT display and take care for releasing this
 * resource.
 * 
 */
abstract public class SWTApplication extends InteractiveApplication {

	public SWTApplication() {
		super();

		// An existing display provider is reused; a new one routes its exceptions to this
		// application.
		if (DisplayProvider.get() == null) {
			CurrentDisplayProvider dispProvider = new CurrentDisplayProvider();
			dispProvider.setExceptionHandler(this);
			DisplayProvider.set(dispProvider);
		}
		// create toolkit after DisplayProvider
		new SWTToolkit();

		setApplicationWindowFactory(new SWTApplicationWindowFactory(this));
	}

	@Override
	protected void basicStop() {
		super.basicStop();
		DisplayProvider.get().terminate();
	}

	/**
	 * Create the shell an initialize the window mode.
	 * 
	 * @param applicationWindow
	 */
	protected void createShell(IApplicationWindow applicationWindow) {
		SWTApplicationWindow wnd = (SWTApplicationWindow) applicationWindow;
		Display display = DisplayProvider.get().getDisplay();
		Shell shell = new Shell(display, 263408);
		SWTComponent component = new SWTComponent(shell);

		// The preferred bounds are checked against the display before use, so the shell lands on a
		// visible area.
		Rectangle shellRect = SWTTools.checkRectangleVisibility(display, wnd
				.getPreferredShellRect(), null);
		shell.setBounds(shellRect.x, shellRect.y, shellRect.width,
				shellRect.height);
		// "min" and "max" pick minimized or maximized; any other state, including null, opens the
		// shell normal.
		if ("min".equals(wnd.getPreferredShellState())) {
			shell.setMaximized(false);
			shell.setMinimized(true);
		} else if ("max".equals(wnd.getPreferredShellState())) {
			shell.setMinimized(false);
			shell.setMaximized(true);
		} else {
			shell.setMinimized(false);
			shell.setMaximized(false);
		}
		wnd.createComponent(component);
		shell.open();
		shell.forceActive();
	}

	protected void eventLoop() {
		try {
			DisplayProvider.get().waitTerminate();
		} catch (InterruptedException e) {
			// normal operation
		}
		releaseResources();
	}

	protected void releaseResources() {
		// hook for subclasses
	}

	protected int run(ICLICommandline commandLine) {
		int result = processCommandline(commandLine);
		if (isBlocking()) {
			eventLoop();
		} else if (!isResident()) {
			stop();
		}
		return result;
	}
}
