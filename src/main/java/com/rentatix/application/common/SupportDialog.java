/*
 * Shows a modal support window with the email and phone number from the "support" node of the main
 * preferences. The static show returns early while its last dialog's shell is still undisposed,
 * otherwise builds a new dialog and opens it. The shell holds an icon and a message in one row and
 * a close button below, centered on the primary monitor.
 */
package com.rentatix.application.common;

import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Support dialog showing the configured contact data.
 * 
 */
public class SupportDialog {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private static SupportDialog dialog;

	public static void show() {
		if (dialog != null && !dialog.isDisposed()) {
			// dialog is already active
			return;
		}
		dialog = new SupportDialog();
		dialog.open();
	}

	private Shell shell;

	public void dispose() {
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}

	/**
	 * @return the shell
	 */
	public Shell getShell() {
		return shell;
	}

	public boolean isDisposed() {
		return shell == null || shell.isDisposed();
	}

	public void open() {
		if (shell == null || shell.isDisposed()) {
			// Display.getCurrent is only non-null on a UI thread, so open must run there; the new
			// shell is parented to that display's active shell and blocks input to the application
			// while open.
			shell = new Shell(Display.getCurrent().getActiveShell(),
					SWT.APPLICATION_MODAL | SWT.BORDER);
			SWTTools.configureShell(shell);
		}

		// Two columns: the icon and message fill the first row, and the close button spans both
		// columns in the second.
		shell.setLayout(new GridLayout(2, false));
		shell.setText(Msg.getString("SupportDialog.Title")); //$NON-NLS-1$
		IPreferences supportPreferences = PreferencesFactory.get().getMain()
				.node("support"); //$NON-NLS-1$
		String email = supportPreferences.get("email"); //$NON-NLS-1$
		String phone = supportPreferences.get("phone"); //$NON-NLS-1$
		// add items to shell
		Label iconLabel = new Label(shell, SWT.WRAP);
		iconLabel.setImage(SWTTools.getImage("icons/dialog.support.icon", this.getClass(), null, EnumIconSize.XLARGE, //$NON-NLS-1$
				shell.getDisplay(), true));
		Label messageLabel = new Label(shell, SWT.WRAP);
		GridData messageData = new GridData(SWT.END, SWT.CENTER, true, true);
		messageData.horizontalIndent = 20;
		messageLabel.setLayoutData(messageData);
		messageLabel.setFont(JFaceResources.getTextFont());
		// The message receives email then phone as its format arguments.
		messageLabel.setText(Msg.getString(
				"SupportDialog.Message", email, phone)); //$NON-NLS-1$
		final Button closeButton = new Button(shell, SWT.PUSH);
		GridData closeButtonData = new GridData(SWT.CENTER, SWT.CENTER, false,
				false, 2, 1);
		closeButtonData.verticalIndent = 20;
		closeButton.setLayoutData(closeButtonData);
		closeButton.setText(Msg.getString("SupportDialog.CloseLabel")); //$NON-NLS-1$
		closeButton
				.setImage(SWTTools.getImage("icons/dialog.support.close", this.getClass(), null, EnumIconSize.MEDIUM, //$NON-NLS-1$
						shell.getDisplay(), true));
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Disposing the shell makes isDisposed true, so a later show builds a fresh
				// dialog.
				if (shell != null && !shell.isDisposed()) {
					shell.dispose();
				}
			}
		});
		// size and location
		shell.pack();
		Point size = shell.getSize();
		Rectangle bounds = shell.getDisplay().getPrimaryMonitor()
				.getClientArea();
		// Centers on the primary monitor's client area: with bounds x 0, width 1920 and a packed
		// width 400, x is 0 + (1920 - 400) / 2 = 760; y is worked out the same way.
		shell.setLocation(bounds.x + (bounds.width - size.x) / 2,
				bounds.y + (bounds.height - size.y) / 2);

		shell.open();
	}
}
