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
 * Asks for a PIN or password in a hidden field below a message, with OK and Cancel.
 */
public class ExtendedPINDialog extends Dialog {

	private String message;

	private char[] password;

	private Text text;

	private String title;

	public ExtendedPINDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title == null ? "PIN" : title); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 1;
		if (message != null) {
			Label label = new Label(composite, SWT.WRAP);
			label.setText(message);
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
			data.widthHint = convertHorizontalDLUsToPixels(200);
			label.setLayoutData(data);
		}
		text = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = convertHorizontalDLUsToPixels(150);
		text.setLayoutData(data);
		text.setFocus();
		return composite;
	}

	/**
	 * @return The PIN entered, or <code>null</code> unless the dialog was closed with OK
	 */
	public char[] getPassword() {
		return password;
	}

	@Override
	protected void okPressed() {
		password = text.getText().toCharArray();
		super.okPressed();
	}

	/**
	 * The text shown above the field.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The title of the dialog window.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
