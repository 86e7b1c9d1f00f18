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
 * Asks for one line of text: a message, then a labelled field (hidden input for passwords), with
 * OK and Cancel. {@link #getValue()} holds the text as last entered, whichever button closed the
 * dialog.
 */
public class InputDialog extends Dialog {

	private final String label;

	private final String message;

	private final boolean password;

	private final String title;

	private String value;

	private Text text;

	/**
	 * @param label
	 *            The label in front of the field, may be <code>null</code>
	 * @param value
	 *            The text shown at first, may be <code>null</code>
	 * @param password
	 *            <code>true</code> to hide what is typed
	 */
	public InputDialog(Shell parentShell, String title, String message, String label, String value,
			boolean password) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.label = label;
		this.value = value;
		this.password = password;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;
		if (message != null) {
			Label messageLabel = new Label(composite, SWT.WRAP);
			messageLabel.setText(message);
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
			data.widthHint = convertHorizontalDLUsToPixels(250);
			messageLabel.setLayoutData(data);
		}
		Label fieldLabel = new Label(composite, SWT.NONE);
		fieldLabel.setText((label == null) ? "" : label); //$NON-NLS-1$
		text = new Text(composite, SWT.SINGLE | SWT.BORDER | (password ? SWT.PASSWORD : SWT.NONE));
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = convertHorizontalDLUsToPixels(150);
		text.setLayoutData(data);
		if (value != null) {
			text.setText(value);
			text.selectAll();
		}
		text.addModifyListener(e -> value = text.getText());
		text.setFocus();
		return composite;
	}

	/**
	 * @return The text entered, or the initial one if nothing was typed
	 */
	public String getValue() {
		return value;
	}

	/**
	 * The text field, null before the dialog area is made.
	 */
	protected Text getText() {
		return text;
	}
}
