/*
 * Base for JFace dialogs with OK, Reset and Cancel buttons, where subclasses build the content,
 * load values into it and write them back. createDialogArea builds the controls and then fills
 * them. Reset reloads the values without closing the dialog. OK closes the dialog only when
 * committing succeeds.
 */
package com.rentatix.claptz.tools.ui.swt;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class ResetDialog extends Dialog {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String RESET_LABEL = Msg.getString("ResetDialog.LabelReset"); //$NON-NLS-1$

	/**
	 * Button id that buttonPressed intercepts before the superclass sees it, so pressing Reset
	 * only reloads values and never closes the dialog.
	 */
	public static final int RESET_ID = 1025;

	protected ResetDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (RESET_ID == buttonId) {
			resetPressed();
			return;
		}
		super.buttonPressed(buttonId);
	}

	@Override
	protected void okPressed() {
		// If commitValues returns false, the dialog stays open with the user's input, which lets a
		// subclass reject values.
		if (commitValues()) {
			super.okPressed();
		}
	}

	protected void resetPressed() {
		initializeValues();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(getTitle());
		SWTTools.configureShell(newShell);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, RESET_ID, RESET_LABEL, false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control control = basicCreateDialogArea(parent);
		// Values are loaded only after basicCreateDialogArea has built the controls, because
		// initializeValues writes into them.
		initializeValues();
		return control;
	}

	protected abstract String getTitle();

	protected abstract Control basicCreateDialogArea(Composite parent);

	protected abstract void initializeValues();

	protected abstract boolean commitValues();
}
