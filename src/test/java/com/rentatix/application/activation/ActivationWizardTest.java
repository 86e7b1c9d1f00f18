/*
 * Drives the activation wizard end to end against a local stub activation service, and holds
 * helpers that the other activation tests reuse. The preferences file is written before the window
 * starts. Every widget access goes through onDisplay, so it runs on the window's display thread.
 * wizard and page poll every 100 ms until the dialog or the wanted page title shows. press posts a
 * button selection without waiting, and the test then waits for the next page before checking the
 * refusal text, the empty report list and both licenses folders.
 */
package com.rentatix.application.activation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.common.ApplicationStage;
import com.rentatix.application.interactive.WindowStage;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.OnlineActivationService;

/**
 * Online: with no valid license and the check at start on, the activation wizard opens at
 * start; it sends the product key to the activation service, which refuses, and shows the refusal
 * on its error page without writing a license.
 */
public class ActivationWizardTest {

	@TempDir
	File root;

	WindowStage window;

	Server service;

	/**
	 * The window is stopped before the service; service stays null if the test fails before the
	 * stub is started, hence the check.
	 */
	@AfterEach
	void stop() throws Exception {
		window.stop();
		if (service != null) {
			service.stop();
		}
	}

	/**
	 * The window with these preferences in its profile root.
	 */
	static WindowStage start(File root, String preferences) throws Exception {
		// Writing the file first means WindowStage finds preferences already present and skips its
		// own default, which would switch the check at start off.
		Files.writeString(new File(root, "preferences.properties").toPath(), preferences);
		return new WindowStage(root);
	}

	public static Display display(WindowStage window) {
		// Runs a callable on the display thread only to learn which thread that is, then looks up
		// the display bound to it, for callers that post work with asyncExec.
		return Display.findDisplay(window.onDisplay(() -> Thread.currentThread()));
	}

	/**
	 * The wizard dialog, once it shows, or null after about timeout ms.
	 */
	public static WizardDialog wizard(WindowStage window, int timeout) throws InterruptedException {
		// Tries once per 100 ms, so timeout / 100 attempts: 10000 gives 100 tries and 2000 gives
		// 20; a timeout under 100 makes no attempt and returns null at once.
		for (int i = 0; i < timeout / 100; i++) {
			WizardDialog dialog = window.onDisplay(() -> {
				for (Shell shell : Display.getCurrent().getShells()) {
					// Invisible shells are skipped, so a dialog that has closed counts as gone.
					if (shell.isVisible() && shell.getData() instanceof WizardDialog) {
						return (WizardDialog) shell.getData();
					}
				}
				return null;
			});
			if (dialog != null) {
				return dialog;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Wait until the dialog shows the page of that title.
	 */
	public static void page(WindowStage window, WizardDialog dialog, String title) throws InterruptedException {
		String shown = null;
		// Stops as soon as the title matches, after at most 100 tries of 100 ms; if it never
		// matches, the assertEquals below fails showing the last title seen.
		for (int i = 0; i < 100 && !title.equals(shown); i++) {
			Thread.sleep(100);
			shown = window.onDisplay(() -> dialog.getCurrentPage().getTitle());
		}
		assertEquals(title, shown);
	}

	public static Button button(WizardDialog dialog, String text) {
		for (Button button : WindowStage.find(dialog.getShell(), Button.class)) {
			// Ampersand mnemonic markers are removed before comparing, so "Next >" matches a label
			// that carries one; the first visible match wins, and null comes back when none
			// matches.
			if (button.isVisible() && text.equals(button.getText().replace("&", ""))) {
				return button;
			}
		}
		return null;
	}

	public static void press(WindowStage window, WizardDialog dialog, String text) {
		// asyncExec returns without waiting, so the test thread is not held while the dialog
		// handles the press; callers then wait with page or wizard.
		display(window).asyncExec(() -> {
			Button button = button(dialog, text);
			// For a radio button the selection is set first, because sending a Selection event
			// alone does not change which choice is marked.
			if ((button.getStyle() & SWT.RADIO) != 0) {
				button.setSelection(true);
			}
			button.notifyListeners(SWT.Selection, new Event());
		});
	}

	static String pageText(WindowStage window, WizardDialog dialog) {
		// The page's message is taken to be the text of the first Link in the current page's
		// control tree.
		return window.onDisplay(() -> WindowStage.find((Composite) dialog.getCurrentPage().getControl(), Link.class)
				.get(0).getText());
	}

	@Test
	void onlineActivationIsRefusedAndWritesNoLicense() throws Exception {
		service = OnlineActivationService.start(0);
		// The colons in the keys are escaped with a backslash, as the properties format needs; the
		// service address is read back from the running stub.
		window = start(root, "/main/activation/\\:CheckOnStartup=true\n/com.rentatix.prefs.application.activation.online/args/\\:serviceAddress="
				+ OnlineActivationService.address(service) + "\n");
		WizardDialog dialog = wizard(window, 10000);
		assertNotNull(dialog, "the wizard opens at start");
		page(window, dialog, "License activation");
		press(window, dialog, "Next >");
		page(window, dialog, "How to activate");
		press(window, dialog, "Online");
		press(window, dialog, "Next >");
		page(window, dialog, "License data");
		// no product key: the page is not complete, nothing can be sent
		assertFalse(window.onDisplay(() -> button(dialog, "Next >").isEnabled() || button(dialog, "Finish").isEnabled()));
		window.onDisplay(() -> {
			// The product key goes into the first Text of the page; onDisplay needs a value to
			// return, hence the null.
			WindowStage.find((Composite) dialog.getCurrentPage().getControl(), Text.class).get(0).setText("ABCD-1234");
			return null;
		});
		press(window, dialog, "Next >");
		page(window, dialog, "Summary");
		assertTrue(pageText(window, dialog).contains("Product key: ABCD-1234"), pageText(window, dialog));
		press(window, dialog, "Finish");
		page(window, dialog, "Activation failed");
		assertEquals("The activation service refused the product key: it is not valid.", pageText(window, dialog));
		// The refusal must appear only on the page, not among the recorded reports.
		assertEquals(List.of(), ApplicationStage.REPORTS);
		press(window, dialog, "Cancel");
		// After Cancel the dialog must be gone within about 2 s.
		assertNull(wizard(window, 2000));
		// Both the profile's and the installation's licenses folders must still hold only their
		// .keep file, so no license was written in either place.
		for (File licenses : new File[] { new File(root, "licenses"), new File(ApplicationStage.BASE, "licenses") }) {
			assertEquals(List.of(".keep"), List.of(licenses.list()));
		}
	}
}
