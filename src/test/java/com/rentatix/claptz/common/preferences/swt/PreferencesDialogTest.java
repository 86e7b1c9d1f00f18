/*
 * Opens the preferences dialog through its action on a WindowStage and checks the top-level pages
 * of its tree. It then ticks the check box whose label starts with Minimize when and presses OK.
 * Finally it reads minimizeWhenEmpty from the main preferences node interactive and expects true.
 * The stage is stopped in finally even when an assertion fails.
 */
package com.rentatix.claptz.common.preferences.swt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;

import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.preferences.PreferencesFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preferences dialog opens from the window's action with the pages declared in XML,
 * and a changed value is kept in the preferences.
 */
class PreferencesDialogTest {

	@TempDir
	File root;

	@Test
	void changedPreferenceIsKept() throws Exception {
		WindowStage window = new WindowStage(root);
		try {
			// Posted with asyncExec so the test thread can go on to wait for the dialog's shell
			// while the action runs on the display thread.
			Display.findDisplay(window.onDisplay(() -> Thread.currentThread())).asyncExec(() -> {
				try {
					ActionRegistry.get().lookupAction("com.rentatix.action.application.openpreferences")
							.perform(new FunctorCall(null, Args.create()));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			Shell dialog = window.waitShell("Preferences Security");
			List<String> pages = window.onDisplay(() -> {
				List<String> names = new ArrayList<String>();
				for (TreeItem item : WindowStage.find(dialog, Tree.class).get(0).getItems()) {
					names.add(item.getText());
				}
				return names;
			});
			// Only the tree's top-level items are read, and both their names and their order must
			// match exactly.
			assertEquals(List.of("Accounts", "Certificates", "Connection", "Encryption and decryption", "General", "Signing", "Timestamps", "User interface", "Variables"), pages);
			// Ticking the box and pressing OK happen in one onDisplay call, so both run on the
			// display thread in that order. In SWT, setSelection fires no Selection event; the
			// change only reaches the preferences when the OK listener runs.
			window.onDisplay(() -> {
				for (Button button : WindowStage.find(dialog, Button.class)) {
					if (button.getText().startsWith("Minimize when")) {
						button.setSelection(true);
					}
				}
				for (Button button : WindowStage.find(dialog, Button.class)) {
					if ("OK".equals(button.getText())) {
						button.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
					}
				}
				return null;
			});
			// The default false makes a key that was never written fail the assertion.
			assertTrue(PreferencesFactory.get().getMain().node("interactive").getBoolean("minimizeWhenEmpty", false));
		} finally {
			window.stop();
		}
	}
}
