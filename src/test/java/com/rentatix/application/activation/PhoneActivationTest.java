/*
 * Opens the activation wizard from the menu bar rather than at start, and follows the phone path
 * using the helpers of ActivationWizardTest. The preferences turn the check at start off and set
 * the support phone that the summary must show. The menu item is found by a search posted to the
 * display thread that walks every menu of each shell's menu bar.
 */
package com.rentatix.application.activation;

import static com.rentatix.application.activation.ActivationWizardTest.display;
import static com.rentatix.application.activation.ActivationWizardTest.page;
import static com.rentatix.application.activation.ActivationWizardTest.pageText;
import static com.rentatix.application.activation.ActivationWizardTest.press;
import static com.rentatix.application.activation.ActivationWizardTest.wizard;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;

import java.io.File;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * By phone: with the check at start off, the activation wizard does not open at start; the
 * Help menu opens it, and by phone it ends on its summary with the support phone number of the
 * preferences.
 */
class PhoneActivationTest {

	@TempDir
	File root;

	WindowStage window;

	@AfterEach
	void stop() throws Exception {
		window.stop();
	}

	@Test
	void phoneActivationEndsOnTheSummaryWithTheSupportPhone() throws Exception {
		window = ActivationWizardTest.start(root, "/main/activation/\\:CheckOnStartup=false\n/main/support/\\:phone=+49 30 555 0100\n");
		assertNull(wizard(window, 2000), "no wizard at start");
		// Posted without waiting, so whatever the menu item opens cannot hold up the test thread;
		// wizard then polls for the dialog.
		display(window).asyncExec(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.getMenuBar() != null) {
					for (MenuItem menu : shell.getMenuBar().getItems()) {
						// the menu is filled when it shows
						menu.getMenu().notifyListeners(SWT.Show, new Event());
						for (MenuItem item : menu.getMenu().getItems()) {
							// Every item labelled Activate License... in any menu is selected, not
							// just the first one.
							if (item.getText().equals("Activate License...")) {
								item.notifyListeners(SWT.Selection, new Event());
							}
						}
					}
				}
			}
		});
		WizardDialog dialog = wizard(window, 10000);
		press(window, dialog, "Next >");
		page(window, dialog, "How to activate");
		press(window, dialog, "By phone");
		press(window, dialog, "Next >");
		page(window, dialog, "Summary");
		// The summary must begin with the configured number followed by a space, which shows that
		// the preference value reaches the page.
		assertTrue(pageText(window, dialog).startsWith("Call our support at +49 30 555 0100 "), pageText(window, dialog));
		press(window, dialog, "Finish");
		// Finish on the summary closes the dialog.
		assertNull(wizard(window, 2000));
	}
}
