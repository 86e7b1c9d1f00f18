/*
 * Writes an instrument definition whose bean names a class that cannot be loaded, then starts the
 * window with the developer define and that instrument directory. The test expects the profile's
 * log files to name both the instrument and the failing class. It then picks Object Explorer...
 * from the menu bar on the display thread and polls every 100 ms, up to 100 times, for the
 * explorer shell. When the shell appears, the test expands its single root and collects the root's
 * text and its children's texts, which must show the stage with its name and major number.
 */
package com.rentatix.developer;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With -define developer the start reports a class name of an instrument that does not
 * exist, and Extras > Object Explorer... shows the stage with its properties.
 */
class DeveloperToolsTest {

	@TempDir
	File root;

	WindowStage window;

	@AfterEach
	void stop() throws Exception {
		window.stop();
	}

	@Test
	void explorerAndValidator() throws Exception {
		// From its/com.example.broken/INSTRUMENT-INF/instrument.xml, three steps up give the its
		// directory passed to -itdirs.
		File broken = new File(root, "its/com.example.broken/INSTRUMENT-INF/instrument.xml");
		broken.getParentFile().mkdirs();
		Files.writeString(broken.toPath(), "<instrument id=\"com.example.broken\" name=\"Broken\" version=\"1.0\">"
				+ "<extension point=\"com.rentatix.claptz.beans\"><bean id=\"example\" class=\"com.example.NoSuchClass\"/></extension>"
				+ "</instrument>");
		File profile = new File(root, "profile");
		window = new WindowStage(profile, "interactive", "Security", "-define", "developer", "-itdirs",
				broken.getParentFile().getParentFile().getParent());
		// log joins every .log file of the profile, so the messages may come from any of them.
		assertTrue(log(profile).contains("com.example.broken") && log(profile).contains("error loading class = com.example.NoSuchClass"));

		Display display = window.onDisplay(() -> Display.getCurrent());
		// asyncExec queues the menu walk and returns at once, so the test thread is free to poll
		// for the explorer shell.
		display.asyncExec(() -> {
			for (MenuItem menu : menuBar()) {
				// A Show event lets menus that build their items when shown fill them before
				// getItems is read.
				menu.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem item : menu.getMenu().getItems()) {
					if (item.getText().equals("Object Explorer...")) {
						item.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		});
		List<String> labels = null;
		for (int i = 0; i < 100 && labels == null; i++) {
			Thread.sleep(100);
			labels = window.onDisplay(() -> {
				for (Shell shell : Display.getCurrent().getShells()) {
					List<Tree> trees = WindowStage.find(shell, Tree.class);
					// The explorer is told apart as the visible shell with no menu bar holding
					// exactly one tree with one root item; the main window is found through its
					// menu bar.
					if (shell.isVisible() && shell.getMenuBar() == null && trees.size() == 1 && trees.get(0).getItemCount() == 1) {
						TreeItem stage = trees.get(0).getItem(0);
						Event expand = new Event();
						expand.item = stage;
						// The Expand event goes first so listeners that add children lazily have
						// run before setExpanded and getItems.
						trees.get(0).notifyListeners(SWT.Expand, expand);
						stage.setExpanded(true);
						List<String> texts = new ArrayList<String>(List.of(stage.getText()));
						for (TreeItem child : stage.getItems()) {
							texts.add(child.getText());
						}
						shell.close();
						return texts;
					}
				}
				return null;
			});
		}
		assertNotNull(labels, "no explorer");
		assertTrue(labels.get(0).contains("StageFacade"), labels.toString());
		assertTrue(labels.contains("name: Security") && labels.contains("major: 6"), labels.toString());
	}

	/**
	 * Returns the items of the first shell that has a menu bar, or an empty array when none has
	 * one; it must run on the display thread, where Display.getCurrent is not null.
	 */
	MenuItem[] menuBar() {
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell.getMenuBar() != null) {
				return shell.getMenuBar().getItems();
			}
		}
		return new MenuItem[0];
	}

	/**
	 * Concatenates every file ending in .log directly in the profile; their order does not matter
	 * to the contains checks.
	 */
	String log(File profile) throws Exception {
		StringBuilder text = new StringBuilder();
		for (File file : profile.listFiles((dir, name) -> name.endsWith(".log"))) {
			text.append(Files.readString(file.toPath()));
		}
		return text.toString();
	}
}
