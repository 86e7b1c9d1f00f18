package com.rentatix.application.interactive;

import static com.rentatix.application.common.ApplicationStage.BASE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.claptz.common.cli.swt.WindowConsoleView;
import com.rentatix.claptz.stage.main.StandardStage;

import de.obvara.swt.context.DisplayProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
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
 * Jobs A3, A8 (window options), A10 and A2: the interactive main opens its window with menus and
 * tool bar from the widget XML, takes command lines handed over by later starts, and opens the
 * console window. Runs under Xvfb.
 */
class SWTDefaultApplicationTest {

	@TempDir
	File root;

	StandardStage stage;

	static Thread ui;

	@BeforeEach
	void start() throws Exception {
		DisplayProvider.set(null);
		stage = new StandardStage();
		stage.setBaseDir(BASE);
		ui = new Thread(() -> stage.launch(new String[] { "-launch", "interactive", "-profile", root.getPath() }));
		ui.start();
		for (int i = 0; i < 200 && shell() == null; i++) {
			Thread.sleep(100);
		}
		assertTrue(shell() != null);
	}

	@AfterEach
	void stop() throws Exception {
		stage.relaunch(new String[] { "-e" });
		ui.join(30000);
		stage.stop();
	}

	static <T> T onDisplay(Callable<T> callable) {
		AtomicReference<T> result = new AtomicReference<T>();
		Display.findDisplay(ui).syncExec(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	/**
	 * The main window, once the application's display thread shows it.
	 */
	static Shell shell() {
		Display display = Display.findDisplay(ui);
		if (display == null || display.getThread() != ui || display.isDisposed()) {
			return null;
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			return null;
		}
		return onDisplay(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.isVisible() && shell.getMenuBar() != null) {
					return shell;
				}
			}
			return null;
		});
	}

	@Test
	void windowShowsMenusAndToolbarFromWidgetDefinitions() {
		Shell shell = shell();
		assertEquals("[Unlicensed] Security", onDisplay(() -> shell.getText()));
		List<String> menus = onDisplay(() -> {
			List<String> names = new ArrayList<String>();
			for (MenuItem item : shell.getMenuBar().getItems()) {
				names.add(item.getText());
			}
			return names;
		});
		assertEquals(List.of("File", "View", "Edit", "Extras", "Help"), menus);
		List<String> tools = onDisplay(() -> {
			List<String> names = new ArrayList<String>();
			for (Control control : shell.getChildren()) {
				if (control instanceof CoolBar) {
					for (Control bar : ((CoolBar) control).getChildren()) {
						for (ToolItem item : ((ToolBar) bar).getItems()) {
							names.add(item.getText() + (item.isEnabled() ? "" : " (disabled)"));
						}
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
		assertEquals(0, stage.relaunch(new String[] { "-window", "minimize", "-setsynchfile", synch.getPath() }));
		assertTrue(onDisplay(() -> shell().getMinimized()));
		assertTrue(synch.exists());
	}

	@Test
	void consoleWindowRunsTypedCommandLine() throws Exception {
		onDisplay(() -> {
			WindowConsoleView.showConsole();
			return null;
		});
		Shell console = onDisplay(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if ("CABAReT Console".equals(shell.getText())) {
					return shell;
				}
			}
			return null;
		});
		onDisplay(() -> {
			Text input = (Text) findTexts(console).get(0);
			input.setText("instruments");
			input.selectAll();
			Event event = new Event();
			event.character = 0x18;
			input.notifyListeners(SWT.KeyDown, event);
			return null;
		});
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			String out = onDisplay(() -> ((Text) findTexts(console).get(1)).getText());
			if (out.contains("com.rentatix.application.interactive")) {
				break;
			}
		}
		String out = onDisplay(() -> ((Text) findTexts(console).get(1)).getText());
		assertTrue(out.contains("[instruments]:"), out);
		onDisplay(() -> {
			WindowConsoleView.disposeConsole();
			return null;
		});
	}

	static List<Control> findTexts(org.eclipse.swt.widgets.Composite parent) {
		List<Control> texts = new ArrayList<Control>();
		for (Control control : parent.getChildren()) {
			if (control instanceof Text) {
				texts.add(control);
			} else if (control instanceof org.eclipse.swt.widgets.Composite) {
				texts.addAll(findTexts((org.eclipse.swt.widgets.Composite) control));
			}
		}
		return texts;
	}
}
