/*
 * Supplies a username and password credential by showing an authentication dialog through the
 * toolkit and waiting for it to close. openDialog wraps creating and opening the dialog in a
 * FutureTask, hands the task to invokeNow and then reads the finished dialog from it.
 * getCredential maps a cancelled dialog to null.
 */
package com.rentatix.claptz.tools.ui.swt;

import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.tools.net.swt.AuthenticationDialog;

import de.obvara.tools.authenticate.ICredential;
import de.obvara.tools.authenticate.ICredentialProvider;
import de.obvara.tools.authenticate.PasswordCredential;
import de.obvara.tools.exception.ExceptionTools;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public class SWTAuthenticationProvider implements ICredentialProvider {

	@Override
	public ICredential getCredential() {
		final AuthenticationDialog dialog = openDialog();

		// Cancel yields null rather than a credential, so callers can tell an aborted login apart
		// from empty input.
		if (dialog.getReturnCode() == Dialog.CANCEL) {
			return null;
		}

		return new PasswordCredential(dialog.getUsername(),
				dialog.getPassword());
	}

	protected AuthenticationDialog openDialog() {
		Callable<AuthenticationDialog> call = new Callable<AuthenticationDialog>() {

			@Override
			public AuthenticationDialog call() {
				Shell shell = SWTStageTools.getParentShellOrDefault();
				AuthenticationDialog dialog = new AuthenticationDialog(shell);
				dialog.open();
				return dialog;
			}
		};
		FutureTask<AuthenticationDialog> futureTask = new FutureTask<AuthenticationDialog>(
				call);
		Toolkit.get().invokeNow(futureTask);

		return (AuthenticationDialog) ExceptionTools.futureSimpleGet(futureTask);
	}

}
