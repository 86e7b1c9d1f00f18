/*
 * Input dialog whose OK button is enabled only while the entered text can be turned into remote
 * access info by RemoteAccessTools.createAccessInfo. The check is run on every text change and
 * once more after the buttons exist.
 */
package com.rentatix.security.crlstore;

import de.obvara.security.crl.IRemoteAccessInfo;
import de.obvara.security.crl.remote.RemoteAccessTools;
import de.obvara.swt.dialog.InputDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CRLURLDialog extends InputDialog {

	/**
	 * @see InputDialog
	 * 
	 * @param parent
	 *            dialog parent
	 * @param dialogTitle
	 *            dialog title
	 * @param dialogMessage
	 *            dialog message
	 * @param textLabel
	 *            label of the text
	 * @param initialValue
	 *            initial value
	 * @param centerOnScreen
	 *            center on screen?
	 */
	public CRLURLDialog(Shell parent, String dialogTitle, String dialogMessage,
			String textLabel, String initialValue, boolean centerOnScreen) {
		super(parent, dialogTitle, dialogMessage, textLabel, initialValue,
				centerOnScreen);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// In JFace the dialog area is created before the button bar, so the call in
		// createDialogArea finds no OK button yet; this call sets the first real enabled state.
		updateButtons();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control dialogArea = super.createDialogArea(parent);

		getText().addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Rechecks on every keystroke, so OK follows the current text.
				updateButtons();
			}

		});

		updateButtons();
		return dialogArea;
	}

	protected void updateButtons() {
		// getButton returns null until the button bar exists, so calls made before then change
		// nothing.
		Button okButton = getButton(Dialog.OK);
		if (okButton != null) {
			okButton.setEnabled(validateURL());
		}
	}

	protected boolean validateURL() {
		// Before the text widget exists there is nothing to validate, so OK would stay disabled.
		if (getText() == null) {
			return false;
		}
		IRemoteAccessInfo info = RemoteAccessTools.createAccessInfo(getText()
				.getText());
		// A null result means the text is not an accepted URL.
		if (info == null) {
			return false;
		}
		return true;
	}
}
