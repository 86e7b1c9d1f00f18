/*
 * Asks the user for a PIN in a dialog with a configurable title and message, and returns it as a
 * char array. The dialog is built inside a runnable passed to the toolkit's invokeNow. The result
 * is handed back through a one-element array. In silent mode no dialog is created and null is
 * returned.
 */
package com.rentatix.security.common;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.swt.dialog.ExtendedPINDialog;
import de.obvara.tools.authenticate.IPasswordProvider;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.prompter.IPrompter;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class PasswordProvider implements IPasswordProvider, IPrompter {
	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	private String message;

	private String title;

	public PasswordProvider() {
		super();
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		// Without an explicitly set message, the bundle's default text is looked up on each call.
		if (message == null) {
			return Msg.getString("PasswordProvider.Message");
		}
		return message;
	}

	/**
	 * @see IPasswordProvider#getPassword()
	 */
	public char[] getPassword() {
		if (Toolkit.get().isSilent()) {
			// new gui components not allowed in silent mode
			Log.log(Level.WARNING,
					"PasswordProvider no gui interaction allowed");
			// Callers must handle null, which is returned here and also when the dialog is not
			// closed with OK.
			return null;
		}
		Log.log(Level.FINE, "enter PIN start");
		// The anonymous runnable can only capture final locals, so it writes its result into this
		// array. The slot stays null unless OK is pressed.
		final Object[] password = new Object[1];
		Toolkit.get().invokeNow(new Runnable() {

			public void run() {
				IApplicationWindow window = ApplicationTools
						.getApplicationWindow();
				Shell parentShell = null;
				// The dialog's parent is the application window's shell when a window exists,
				// otherwise a default parent shell.
				if (window != null) {
					parentShell = SWTStageTools.getShellOrDefault(window
							.getComponent());
				} else {
					parentShell = SWTStageTools.getParentShellOrDefault();
				}
				ExtendedPINDialog dialog = new ExtendedPINDialog(parentShell);
				dialog.setMessage(getMessage());
				dialog.setTitle(getTitle());
				if (dialog.open() == Window.OK) {
					password[0] = dialog.getPassword();
				}
			}

		});
		Log.log(Level.FINE, "enter PIN ready");
		return (char[]) password[0];
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
