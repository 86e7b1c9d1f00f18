/*
 * Shows the user a dialog saying a server certificate is not trusted, with its subject, serial
 * number and issuer, and offers Import, Retry and Cancel. The value of open() is OK_ID for Import,
 * RETRY_ID for Retry or CANCEL_ID, and StageTrustManager branches on it. The certificate state
 * given to the constructor supplies the X.509 certificate for the labels. The same state also
 * feeds a separate details dialog opened from the Details button. When open() builds the window,
 * JFace calls configureShell, then createDialogArea, then createButtonsForButtonBar.
 */
package com.rentatix.security.ssl;

import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.security.app.validation.details.StateDialog;
import com.rentatix.security.app.validation.details.common.KeyCertificateStateNode;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SSLCertificateDialog extends TrayDialog {
	static private final MessageBundle Msg = PACKAGE.Messages;
	/**
	 * Returned by open() when the user picks Retry; -1 differs from the JFace OK and CANCEL ids,
	 * so buttonPressed can tell the buttons apart.
	 */
	static public int RETRY_ID = -1;

	private IVSCertificate certificateState;

	/**
	 * initShellStyle runs in the constructor because a JFace shell style only takes effect on a
	 * shell created after it is set.
	 */
	public SSLCertificateDialog(IShellProvider parentShell, IVSCertificate certificateState) {
		super(parentShell);
		initShellStyle();
		this.certificateState = certificateState;
	}

	public SSLCertificateDialog(Shell parentShell, IVSCertificate certificateState) {
		super(parentShell);
		initShellStyle();
		this.certificateState = certificateState;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The inherited buttonPressed only handles the OK and CANCEL ids, so the retry id needs
		// its own branch to set the return code and close the dialog.
		if (buttonId == RETRY_ID) {
			setReturnCode(RETRY_ID);
			close();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	@Override
	protected void configureShell(Shell shell) {
		shell.setText(Msg.getString("SSLCertificateDialog.Title")); //$NON-NLS-1$
		SWTTools.configureShell(shell);
		super.configureShell(shell);
	}

	/**
	 * Create the "Import", "Retry" and "Cancel" buttons in the button bar,
	 * with "Import" as the default button.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, Msg.getString("SSLCertificateDialog.LabelImport"), true); //$NON-NLS-1$
		createButton(parent, RETRY_ID, Msg.getString("SSLCertificateDialog.LabelRetry"), false); //$NON-NLS-1$
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Lays out the warning text above a two-column composite: the first cell holds the label/value
	 * grid and the second holds the Details button.
	 */
	protected void createControl(Composite dialogArea) {
		Label l1 = new Label(dialogArea, SWT.WRAP);
		l1.setText(Msg.getString("SSLCertificateDialog.MessageNotTrusted")); //$NON-NLS-1$

		Composite composite = new Composite(dialogArea, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);

		Composite detailArea = new Composite(composite, SWT.NONE);
		detailArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns pair each caption with its value, so the three pairs below fill three rows.
		GridLayout detailLayout = new GridLayout(2, false);
		SWTTools.configureLayout(detailLayout, false);
		detailArea.setLayout(detailLayout);

		// The validation target's implementation must be an IX509Certificate; any other type makes
		// this cast throw ClassCastException while the dialog is being built.
		IX509Certificate cert = (IX509Certificate) getCertificateState().getValidationTarget().getImpl();

		// subject
		Label lb1 = new Label(detailArea, SWT.NONE);
		lb1.setText(Msg.getString("SSLCertificateDialog.LabelSubject")); //$NON-NLS-1$
		Label l1a = new Label(detailArea, SWT.WRAP);
		l1a.setText(CertificateTools.getSubjectLabel(cert));

		// serial number
		Label lb2 = new Label(detailArea, SWT.NONE);
		lb2.setText(Msg.getString("SSLCertificateDialog.LabelSerial")); //$NON-NLS-1$
		Label l2a = new Label(detailArea, SWT.WRAP);
		l2a.setText(cert.getSerialNumber().toString());

		// issuer
		Label lb3 = new Label(detailArea, SWT.NONE);
		lb3.setText(Msg.getString("SSLCertificateDialog.LabelIssuer")); //$NON-NLS-1$
		Label l3a = new Label(detailArea, SWT.WRAP);
		l3a.setText(CertificateTools.getIssuerLabel(cert));

		Button detailButton = new Button(composite, SWT.PUSH);
		detailButton.setText(Msg.getString("SSLCertificateDialog.LabelDetails")); //$NON-NLS-1$
		detailButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showDetails();
			}
		});
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The inherited area uses a GridLayout; it is reset to one column with no margins or
		// spacing, so the inner composite's own layout settings decide the spacing.
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = (GridLayout) composite.getLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;

		composite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_CYAN));

		Composite dialogArea = new Composite(composite, SWT.NONE);
		GridLayout dialogAreaLayout = new GridLayout(1, false);
		SWTTools.configureLayout(dialogAreaLayout, true);
		dialogArea.setLayout(dialogAreaLayout);
		dialogArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createControl(dialogArea);
		return composite;
	}

	public IVSCertificate getCertificateState() {
		return certificateState;
	}

	protected void initShellStyle() {
		setShellStyle(SWT.CLOSE | SWT.MODELESS | SWT.BORDER | SWT.TITLE | SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	/**
	 * Wraps the same certificate state in a tree node and opens a StateDialog on the default
	 * parent shell, separate from this dialog.
	 */
	protected void showDetails() {
		KeyCertificateStateNode node = new KeyCertificateStateNode(getCertificateState());
		new StateDialog(SWTStageTools.getParentShellOrDefault(), node).open();
	}

}
