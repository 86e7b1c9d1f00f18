/*
 * Shows a dialog with a prompt, a username field and a masked password field. The values are
 * copied out of the widgets only when OK is pressed, so the getters report nothing for a cancelled
 * dialog.
 */
package com.rentatix.claptz.tools.net.swt;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog asking for username and password. The entered values are returned
 * to the caller on {@link #getUsername()} or {@link #getPassword()}.
 * 
 */
public class AuthenticationDialog extends Dialog {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Text passwordText;

	private Text usernameText;

	private String username;

	/**
	 * Stays null unless OK was pressed.
	 */
	private char[] password;

	/**
	 * Create a new dialog instance with <code>parent</code> as parent shell.
	 * 
	 * @param parent
	 */
	public AuthenticationDialog(Shell parent) {
		super(parent);
	}

	/**
	 * Configures the shell prior creation.
	 * 
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		SWTTools.configureShell(shell);
		shell.setText(Msg.getString("AuthenticationDialog.Title")); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);
		Label label = new Label(composite, SWT.NONE);
		// The prompt label spans both grid columns; each later row pairs a label with a text field
		// that takes the extra width.
		label.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false,
				2, 1));
		label.setText(Msg.getString("AuthenticationDialog.LabelPrompt")); //$NON-NLS-1$
		label = new Label(composite, SWT.NONE);
		label.setText(Msg.getString("AuthenticationDialog.LabelUsername")); //$NON-NLS-1$
		usernameText = new Text(composite, SWT.BORDER);
		usernameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
		label = new Label(composite, SWT.NONE);
		label.setText(Msg.getString("AuthenticationDialog.LabelPassword")); //$NON-NLS-1$
		passwordText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		passwordText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
		return composite;
	}

	public char[] getPassword() {
		// Returns a copy, so callers cannot change the stored array; call only after OK, since
		// before that password is null and clone throws a NullPointerException.
		return password.clone();
	}

	public String getUsername() {
		// Null unless OK was pressed.
		return username;
	}

	@Override
	protected void okPressed() {
		// The widget text is read before super.okPressed closes the dialog, because closing
		// disposes the widgets and getText could no longer be called.
		password = passwordText.getText().toCharArray();
		username = usernameText.getText();
		super.okPressed();
	}

}
