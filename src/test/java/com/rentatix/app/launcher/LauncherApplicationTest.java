/*
 * UI tests that start the launcher in a WindowStage over a temporary folder holding
 * preferences.properties. They check the panel group headers, that clicking the Console entry
 * opens the console shell, the tray tooltip, and that monitorDevice=true adds a USBMonitor shell.
 * Each test starts its own launcher through start, and stop ends it after every test.
 */
package com.rentatix.app.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.swt.widgets.USBMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher main shows its panel with the shelf of its widget XML, an entry
 * starts what the XML names and the tray holds its item; with the preference monitorDevice on, it
 * creates the USB monitor beside its shell.
 */
class LauncherApplicationTest {

	@TempDir
	File root;

	WindowStage launcher;

	@AfterEach
	void stop() throws Exception {
		launcher.stop();
	}

	Shell start(String preferences) throws Exception {
		// The activation check on startup is switched off in every run, and the preferences of the
		// test are appended after it.
		Files.writeString(new File(root, "preferences.properties").toPath(),
				"/main/activation/\\:CheckOnStartup=false\n" + preferences);
		launcher = new WindowStage(root, "launcher", "Security Launcher");
		return launcher.shell("Security Launcher");
	}

	@Test
	void panelShowsTheShelfAndAnEntryStartsWhatItNames() throws Exception {
		Shell panel = start("");
		// Widgets are read inside onDisplay because SWT allows access to them only on the display
		// thread.
		List<String> groups = launcher.onDisplay(() -> {
			List<String> texts = new ArrayList<String>();
			for (CLabel header : WindowStage.find(panel, CLabel.class)) {
				texts.add(header.getText());
			}
			return texts;
		});
		// The group headers must appear in this order.
		assertEquals(List.of("Security", "Program"), groups);
		Label console = launcher.onDisplay(() -> {
			for (Label label : WindowStage.find(panel, Label.class)) {
				if ("Console...".equals(label.getText())) {
					return label;
				}
			}
			return null;
		});
		Display display = console.getDisplay();
		// The click is posted with asyncExec as a MouseUp, so the test thread can go on to wait
		// for the console shell.
		display.asyncExec(() -> console.notifyListeners(SWT.MouseUp, new Event()));
		assertNotNull(launcher.waitShell("CABAReT Console"));
		// The first tray item is taken to be the launcher's own.
		TrayItem tray = launcher.onDisplay(() -> display.getSystemTray().getItem(0));
		assertEquals("Security Launcher", launcher.onDisplay(() -> tray.getToolTipText()));
	}

	@Test
	void monitorOfTheDeviceIsCreatedWhenTheLauncherStarts() throws Exception {
		Shell panel = start("/main/launcher/\\:monitorDevice=true\n");
		assertNotNull(panel);
		// The monitor is a separate shell, so every shell of the display is searched for one.
		assertTrue(launcher.onDisplay(() -> {
			for (Shell shell : panel.getDisplay().getShells()) {
				if (shell instanceof USBMonitor) {
					return true;
				}
			}
			return false;
		}));
	}
}
