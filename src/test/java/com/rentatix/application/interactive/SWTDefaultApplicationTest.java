/*
 * Each test starts the interactive main in its own WindowStage on a temporary profile, checks that
 * the Security shell shows, and ends the window with stop. Widgets are read only inside onDisplay,
 * so lists of names are built on the display thread and then returned. The tests cover the title,
 * the menu bar and the tool bars, the options handed over by relaunch, and the console window
 * running a typed command.
 */
package com.rentatix.application.interactive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.claptz.common.cli.swt.WindowConsoleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The interactive main opens its window with menus and
 * tool bar from the widget XML, takes command lines handed over by later starts, and opens the
 * console window. Runs under Xvfb.
 */
class SWTDefaultApplicationTest {

	@TempDir
	File root;

	WindowStage window;

	@BeforeEach
	void start() throws Exception {
		window = new WindowStage(root);
		assertNotNull(window.shell("Security"));
	}

	@AfterEach
	void stop() throws Exception {
		window.stop();
	}

	@Test
	void windowShowsMenusAndToolbarFromWidgetDefinitions() throws Exception {
		Shell shell = window.shell("Security");
		// The full title is compared, [Unlicensed] prefix included; shell matches titles by their
		// ending, so it finds the shell either way.
		assertEquals("[Unlicensed] Security", window.onDisplay(() -> shell.getText()));
		List<String> menus = window.onDisplay(() -> {
			List<String> names = new ArrayList<String>();
			for (MenuItem item : shell.getMenuBar().getItems()) {
				names.add(item.getText());
			}
			return names;
		});
		// The top-level menus must appear exactly in this order.
		assertEquals(List.of("File", "View", "Edit", "Extras", "Help"), menus);
		List<String> tools = window.onDisplay(() -> {
			List<String> names = new ArrayList<String>();
			// Tool bars are searched for only inside cool bars.
			for (CoolBar coolBar : WindowStage.find(shell, CoolBar.class)) {
				for (ToolBar bar : WindowStage.find(coolBar, ToolBar.class)) {
					for (ToolItem item : bar.getItems()) {
						// A disabled tool gets a suffix, so the check can tell that Save is
						// present but disabled.
						names.add(item.getText() + (item.isEnabled() ? "" : " (disabled)"));
					}
				}
			}
			return names;
		});
		assertTrue(tools.contains("Open...") && tools.contains("Save (disabled)"), tools.toString());
	}

	@Test
	void handedOverOptionsReachTheWindow() throws Exception {
		File synch = new File(root, "synch");
		// Handed over like a later start; the checks below expect the shell to be minimized and
		// the synch file to exist.
		assertEquals(0, window.stage.relaunch(new String[] { "-window", "minimize", "-setsynchfile", synch.getPath() }));
		Shell shell = window.shell("Security");
		assertTrue(window.onDisplay(() -> shell.getMinimized()));
		assertTrue(synch.exists());
	}

	@Test
	void consoleWindowRunsTypedCommandLine() throws Exception {
		window.onDisplay(() -> {
			WindowConsoleView.showConsole();
			return null;
		});
		// waitShell tries up to 100 times and each try sleeps 100 ms first, about 10 s in all.
		Shell console = window.waitShell("CABAReT Console");
		window.onDisplay(() -> {
			Text input = WindowStage.find(console, Text.class).get(0);
			input.setText("instruments");
			// The line is set and fully selected, then a KeyDown with this character is sent
			// directly to the input's listeners.
			input.selectAll();
			Event event = new Event();
			event.character = 0x18;
			input.notifyListeners(SWT.KeyDown, event);
			return null;
		});
		String out = "";
		// The output is the console's second Text, polled up to 50 times 100 ms apart until the
		// package name of this main shows.
		for (int i = 0; i < 50 && !out.contains("com.rentatix.application.interactive"); i++) {
			Thread.sleep(100);
			out = window.onDisplay(() -> WindowStage.find(console, Text.class).get(1).getText());
		}
		assertTrue(out.contains("[instruments]:"), out);
		window.onDisplay(() -> {
			// The console window is disposed before stop ends the window.
			WindowConsoleView.disposeConsole();
			return null;
		});
	}
}
