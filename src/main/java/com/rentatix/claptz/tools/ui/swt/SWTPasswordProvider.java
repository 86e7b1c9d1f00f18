/*
 * Asks for a password in a dialog on the display's active shell, run through the toolkit's
 * invokeNow, and returns it, or null if the dialog was not confirmed with OK.
 */
package com.rentatix.claptz.tools.ui.swt;

import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.swt.context.DisplayProvider;
import de.obvara.swt.dialog.PasswordDialog;
import de.obvara.tools.authenticate.IPasswordProvider;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;

public class SWTPasswordProvider implements IPasswordProvider {

	@Override
	public char[] getPassword() {
		// The one-element array lets the anonymous Runnable hand its result back to the enclosing
		// method.
		final char[][] result = new char[1][];
		Toolkit.get().invokeNow(new Runnable() {

			@Override
			public void run() {
				Display display = DisplayProvider.get().getDisplay();
				PasswordDialog dialog = new PasswordDialog(
						display.getActiveShell());
				if (dialog.open() == Dialog.OK) {
					result[0] = dialog.getPassword();
				} else {
					result[0] = null;
				}
			}
		});

		return result[0];
	}
}
