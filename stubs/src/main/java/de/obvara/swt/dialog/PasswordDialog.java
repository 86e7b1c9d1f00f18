// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.dialog;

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
 * Asks for a password in a hidden field, with OK and Cancel.
 */
public class PasswordDialog extends Dialog {

	/**
	 * Checks a password before the dialog accepts it.
	 */
	public interface IPasswordVerifier {

		/**
		 * @return true when the password is right
		 */
		public boolean verify(char[] password);
	}

	private char[] password;

	private IPasswordVerifier verifier;

	private Text text;

	public PasswordDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Password"); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;
		new Label(composite, SWT.NONE).setText("Password:"); //$NON-NLS-1$
		text = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = convertHorizontalDLUsToPixels(150);
		text.setLayoutData(data);
		text.setFocus();
		return composite;
	}

	/**
	 * @return The password entered, or <code>null</code> unless the dialog was closed with OK
	 */
	public char[] getPassword() {
		return password;
	}

	@Override
	protected void okPressed() {
		char[] entered = text.getText().toCharArray();
		// a wrong password keeps the dialog open
		if (verifier != null && !verifier.verify(entered)) {
			text.selectAll();
			text.setFocus();
			return;
		}
		password = entered;
		super.okPressed();
	}

	/**
	 * @param verifier
	 *            checks the password on OK; null accepts any
	 */
	public void setVerifier(IPasswordVerifier verifier) {
		this.verifier = verifier;
	}
}
