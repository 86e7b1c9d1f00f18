/*
 * Each test gets its own WindowStage on a fresh temporary folder and stops it afterwards. A dialog
 * is opened by running a registered action, or a static show method, on the SWT display thread.
 * The test then waits for the shell by its title and reads widget texts back through onDisplay.
 * Opening is posted with asyncExec, so the test thread is free to go on to waitShell instead of
 * waiting for the call that opens the dialog.
 */
package com.rentatix.claptz.common.info.swt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;

import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.license.License;
import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.license.LicenseRepository;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The about, credits, build info, instruments, log files and licence dialogs open from the
 * window's actions and show what their code reads; a licence without a valid key is listed as one
 * that can't be checked.
 */
class InfoDialogsTest {

	@TempDir
	File root;

	WindowStage window;

	@BeforeEach
	void start() throws Exception {
		window = new WindowStage(root);
	}

	@AfterEach
	void stop() throws Exception {
		window.stop();
	}

	void perform(String action) {
		// The display is found from the thread that onDisplay runs on, and the action is queued
		// for it without waiting. The action id is com.rentatix.action.application followed by the
		// given suffix, so showabout becomes com.rentatix.action.application.showabout.
		Display.findDisplay(window.onDisplay(() -> Thread.currentThread())).asyncExec(() -> {
			try {
				ActionRegistry.get().lookupAction("com.rentatix.action.application." + action)
						.perform(new FunctorCall(null, Args.create()));
			} catch (Exception e) {
				// Checked exceptions from perform are wrapped, and because this runs on the
				// display thread they surface there, not in the calling test.
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	void aboutLeadsToTheInstruments() throws Exception {
		perform("showabout");
		Shell about = window.waitShell("About");
		List<String> buttons = window.onDisplay(() -> {
			List<String> names = new ArrayList<String>();
			for (Button button : WindowStage.find(about, Button.class)) {
				names.add(button.getText());
			}
			return names;
		});
		// The exact list and order matter, because the Instruments button is selected below by its
		// index, 3.
		assertEquals(List.of("Support", "Credits", "Build Info", "Instruments"), buttons);
		Display.findDisplay(window.onDisplay(() -> Thread.currentThread())).asyncExec(() -> {
			// notifyListeners sends the Selection event by hand. It is queued with asyncExec for
			// the same reason as in perform.
			WindowStage.find(about, Button.class).get(3).notifyListeners(SWT.Selection, new Event());
		});
		Shell instruments = window.waitShell("Instruments");
		List<String> ids = window.onDisplay(() -> {
			List<String> names = new ArrayList<String>();
			for (TreeItem item : WindowStage.find(instruments, Tree.class).get(0).getItems()) {
				names.add(item.getText());
			}
			return names;
		});
		// Only membership is checked, so other instruments may appear in any order.
		assertTrue(ids.contains("com.rentatix.application.interactive"), ids.toString());
	}

	@Test
	void creditsAndBuildInfoOpen() throws Exception {
		// One display handle serves both dialogs, since both are opened through static show
		// methods rather than actions.
		Display display = Display.findDisplay(window.onDisplay(() -> Thread.currentThread()));
		display.asyncExec(() -> CreditsDialog.show());
		assertNotNull(window.waitShell("Credits"));
		display.asyncExec(() -> BuildInfoDialog.show());
		// The build info dialog is looked up by its title, Version.
		assertNotNull(window.waitShell("Version"));
	}

	@Test
	void logFilesOfTheProfileAreListed() throws Exception {
		perform("showlog");
		Shell log = null;
		// The log shell is not found by title but as the first visible shell that holds a Combo.
		// It is polled up to 50 times, 100 ms apart, which is about five seconds.
		for (int i = 0; i < 50 && log == null; i++) {
			log = window.onDisplay(() -> {
				for (Shell shell : Display.getCurrent().getShells()) {
					if (shell.isVisible() && !WindowStage.find(shell, Combo.class).isEmpty()) {
						return shell;
					}
				}
				return null;
			});
			Thread.sleep(100);
		}
		assertNotNull(log);
		// The result is copied into a variable that is never reassigned, because log is reassigned
		// in the loop and so cannot be captured by the lambda below.
		Shell shell = log;
		String[] files = window.onDisplay(() -> WindowStage.find(shell, Combo.class).get(0).getItems());
		// At least one log file must be listed, and the first entry must start with cabaret_stage.
		assertTrue(files.length > 0 && files[0].startsWith("cabaret_stage"), List.of(files).toString());
	}

	@Test
	void licenceDialogShowsALicenceThatCannotBeCheckedAsSuch() throws Exception {
		File file = new File(root, "made.lic");
		// The owner Dialog is what the loop below uses to pick this licence out of all those in
		// the repository.
		Files.writeString(file.toPath(), "<licenses><license productid=\"com.rentatix.application.common\""
				+ " productversion=\"6\" type=\"full\" validfrom=\"2020-01-01\" validto=\"2099-12-31\" quantity=\"1\""
				+ " owner=\"Dialog\" key=\"AAAA\"><property name=\"bundle\" value=\"basic\"/></license></licenses>");
		LicenseRepository.get().getLoader().load(root, "made.lic", false, false);
		// If no loaded licence has owner key Dialog, made stays null and the getStateString call
		// fails the test.
		License made = null;
		for (License license : LicenseRepository.get().getLicenses()) {
			if ("Dialog".equals(license.getOwnerKey())) {
				made = license;
			}
		}
		// The expected text is computed from the licence itself, then looked for in the third
		// column, index 2, of the dialog's table.
		String state = made.getStateString(LicenseEnvironment.getProduct());
		perform("showlicenses");
		Shell dialog = window.waitShell("Licenses");
		List<String> states = window.onDisplay(() -> {
			List<String> texts = new ArrayList<String>();
			for (TableItem item : WindowStage.find(dialog, Table.class).get(0).getItems()) {
				texts.add(item.getText(2));
			}
			return texts;
		});
		assertTrue(states.contains(state), states + " / " + state);
		// The state must also say the licence could not be checked, so a licence reported valid
		// does not pass.
		assertTrue(state.contains("could not be checked"), state);
	}
}
