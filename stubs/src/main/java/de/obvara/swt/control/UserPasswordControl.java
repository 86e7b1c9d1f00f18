// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Fields for a user name and a password.
 */
public class UserPasswordControl extends Composite {

	private final Text userText;

	private final Text passwordText;

	public UserPasswordControl(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(2, false));
		new Label(this, SWT.NONE).setText("User:"); //$NON-NLS-1$
		userText = new Text(this, SWT.BORDER);
		userText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(this, SWT.NONE).setText("Password:"); //$NON-NLS-1$
		passwordText = new Text(this, SWT.BORDER | SWT.PASSWORD);
		passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public String getPassword() {
		return passwordText.getText();
	}

	public String getUserName() {
		return userText.getText();
	}

	public void setPassword(String password) {
		passwordText.setText(password == null ? "" : password); //$NON-NLS-1$
	}

	public void setUserName(String userName) {
		userText.setText(userName == null ? "" : userName); //$NON-NLS-1$
	}
}
