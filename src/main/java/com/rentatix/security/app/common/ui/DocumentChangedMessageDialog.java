/*
 * A modal notice for a document that shows one message if the document has unsaved changes and
 * another otherwise, followed by a check box and a single OK button. createDialogArea builds the
 * label and check box and keeps the box in a field. okPressed copies the box's state into
 * autoSaveDocument before the dialog closes. Callers read that value through isAutoSaveDocument
 * after open returns; it stays false if the dialog is closed any other way.
 */
package com.rentatix.security.app.common.ui;

import com.rentatix.claptz.common.document.IDocument;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DocumentChangedMessageDialog extends Dialog {
	private static final MessageBundle Msg = PACKAGE.Messages;
	private Button btn;
	private boolean autoSaveDocument;
	private IDocument document;

	public DocumentChangedMessageDialog(Shell parentShell, IDocument document) {
		super(parentShell);
		this.document = document;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Msg.getString("DocumentChangedMessageDialog.Title")); //$NON-NLS-1$
		SWTTools.configureShell(newShell);
	}

	/**
	 * Overrides the default OK and Cancel pair so that OK is the only button; closing the window
	 * without it skips okPressed.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		Label lbl = new Label(comp, SWT.NONE);
		String msg;
		// The choice is made once, when the area is built, so later changes to the document do not
		// update the shown text.
		if (document.isChanged()) {
			msg = Msg
					.getString("DocumentChangedMessageDialog.DocChanged");
		} else {
			msg = Msg
					.getString("DocumentChangedMessageDialog.DocReadonly");
		}
		lbl.setText(msg);
		// Kept in a field because okPressed reads its selection after the area has been built.
		btn = new Button(comp, SWT.CHECK);
		btn.setText(Msg.getString("DocumentChangedMessageDialog.Button")); //$NON-NLS-1$
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		btn.setLayoutData(data);
		return comp;
	}

	public boolean isAutoSaveDocument() {
		return autoSaveDocument;
	}

	@Override
	protected void okPressed() {
		// This must run before super.okPressed, which closes the dialog and disposes the check
		// box; reading the button after that would fail.
		autoSaveDocument = btn.getSelection();
		super.okPressed();
	}

}
