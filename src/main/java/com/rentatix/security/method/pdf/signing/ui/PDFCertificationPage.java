/*
 * Builds a skippable wizard page where the user chooses between a plain signature and a
 * certification signature and, for certification, picks the permissions to grant. The No and Yes
 * radio buttons and their clickable labels all route through selectCertificationNo or
 * selectCertificationYes. Those methods keep the two buttons exclusive and enable the permissions
 * combo only for Yes. The initial state is read from the wizard arguments, and on commit the
 * choice, plus the chosen permission id for Yes, is written back. The page hides itself when the
 * wizard's PDF document already has a signed AcroForm.
 */
package com.rentatix.security.method.pdf.signing.ui;

import com.rentatix.claptz.common.document.wizard.swt.CommonDocumentWizard;
import com.rentatix.security.common.AbstractSecurityWizardPage;
import com.rentatix.security.method.pdf.signing.PDFDocumentSigner;

import de.obvara.pdf.pd.PDAcroForm;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.signature.signing.EnumPermissions;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.EnumerationContentProvider;
import de.obvara.tools.swt.EnumerationLabelProvider;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class PDFCertificationPage extends AbstractSecurityWizardPage {
	public static final String ID = PDFCertificationPage.class.getName();

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Button certificationNoButton;

	private Button certificationYesButton;

	/**
	 * Explanatory label that is enabled and disabled together with the permissions combo.
	 */
	private Label permissionsMessage;

	/**
	 * Viewer over the EnumPermissions values; pageCommit reads its selection only when
	 * certification is chosen.
	 */
	private ComboViewer permissionsCombo;

	public PDFCertificationPage(String pageName) {
		super(pageName);
		setTitle(Msg.getString("PDFCertificationPage.Title")); //$NON-NLS-1$
		setDescription(Msg.getString("PDFCertificationPage.Description")); //$NON-NLS-1$
		setMayBeSkipped(true);
	}

	protected Composite createControlBodyScrolled(Composite parent) {
		// The body is a fresh composite with a FormLayout, so each widget is placed relative to
		// the label or button above it.
		Composite control = new Composite(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		SWTTools.configureLayout(layout, false);
		control.setLayout(layout);
		Label l = new Label(control, SWT.WRAP);
		l.setText(Msg.getString("PDFCertificationPage.CertificationMessage")); //$NON-NLS-1$
		FormData lFormData = new FormData();
		lFormData.top = new FormAttachment(0, 10);
		lFormData.left = new FormAttachment(0, 10);
		lFormData.right = new FormAttachment(100, -10);
		l.setLayoutData(lFormData);
		// The radio button and its text are separate widgets; the label's MouseDown listener makes
		// clicking the text select the option too.
		certificationNoButton = new Button(control, SWT.RADIO);
		FormData certFormData = new FormData();
		certFormData.top = new FormAttachment(l, 10);
		certFormData.left = new FormAttachment(0, 10);
		certificationNoButton.setLayoutData(certFormData);
		certificationNoButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectCertificationNo();
			}
		});
		Label noLabel = new Label(control, SWT.NONE);
		noLabel.setText(Msg.getString("PDFCertificationPage.LabelCertificationNo")); //$NON-NLS-1$
		certFormData = new FormData();
		certFormData.top = new FormAttachment(l, 10);
		certFormData.left = new FormAttachment(certificationNoButton, 0);
		noLabel.setLayoutData(certFormData);
		noLabel.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				selectCertificationNo();
			}
		});
		certificationYesButton = new Button(control, SWT.RADIO);
		certFormData = new FormData();
		// The Yes row sits 5 pixels below the No button, and its label uses the same top
		// attachment so the two line up.
		certFormData.top = new FormAttachment(certificationNoButton, 5);
		certFormData.left = new FormAttachment(0, 10);
		certificationYesButton.setLayoutData(certFormData);
		certificationYesButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectCertificationYes();
			}
		});
		l = new Label(control, SWT.NONE);
		l.setText(Msg.getString("PDFCertificationPage.LabelCertificationYes")); //$NON-NLS-1$
		certFormData = new FormData();
		certFormData.top = new FormAttachment(certificationNoButton, 5);
		certFormData.left = new FormAttachment(certificationYesButton, 0);
		l.setLayoutData(certFormData);
		l.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				selectCertificationYes();
			}
		});
		permissionsMessage = new Label(control, SWT.WRAP);
		permissionsMessage.setText(Msg.getString("PDFCertificationPage.PermissionsMessage")); //$NON-NLS-1$
		FormData pmFormData = new FormData();
		// The message and combo attach to the trailing edge of the Yes button, which indents them
		// under that option.
		pmFormData.left = new FormAttachment(certificationYesButton, 0);
		pmFormData.top = new FormAttachment(certificationYesButton, 5);
		pmFormData.right = new FormAttachment(100, -10);
		permissionsMessage.setLayoutData(pmFormData);
		Combo combo = new Combo(control, SWT.READ_ONLY);
		permissionsCombo = new ComboViewer(combo);
		FormData comboFormData = new FormData();
		comboFormData.left = new FormAttachment(certificationYesButton, 0);
		comboFormData.top = new FormAttachment(permissionsMessage, 5);
		combo.setLayoutData(comboFormData);
		permissionsCombo.setLabelProvider(new EnumerationLabelProvider());
		permissionsCombo.setContentProvider(new EnumerationContentProvider());
		permissionsCombo.setInput(EnumPermissions.META);
		// Radio state is set only after every widget exists, because both select methods touch the
		// combo and the message label.
		if (PDFDocumentSigner.isCertificationSignature(getArgs())) {
			selectCertificationYes();
		} else {
			selectCertificationNo();
		}
		EnumPermissions current = PDFDocumentSigner.getPermissions(getArgs());
		// The permissions value from the arguments is preselected and stays selected even while
		// the combo is disabled.
		permissionsCombo.setSelection(new StructuredSelection(current));
		return control;
	}

	public Image getImage() {
		return SWTTools.getImage("/icons/certificate", PDFCertificationPage.class, PDFCertificationPage.class.getClassLoader(), EnumIconSize.XLARGE, //$NON-NLS-1$
				getControl().getDisplay(), true);
	}

	public String getSkipPageLabel() {
		return Msg.getString("PDFCertificationPage.SkipPageLabel"); //$NON-NLS-1$
	}

	protected boolean isDocumentSigned() {
		// Reads the AcroForm of the wizard's underlying PDF document; a document without a form
		// counts as unsigned.
		PDAcroForm acroForm = ((PDDocument) ((CommonDocumentWizard) getWizard()).getDocument().getImpl())
				.getAcroForm();
		return acroForm != null && acroForm.isSigned();
	}

	public boolean isHidden() {
		// A signed document hides the page before the superclass rule is consulted.
		if (isDocumentSigned()) {
			return true;
		}
		return super.isHidden();
	}

	protected boolean pageCommit() {
		// The certification flag is always stored; permissions are stored only for true, so
		// choosing No leaves any earlier permissions entry in the arguments as it was.
		boolean certification = certificationYesButton.getSelection();
		getArgs().put("certificationSignature", certification); //$NON-NLS-1$
		if (certification) {
			EnumPermissions permissions = (EnumPermissions) ((IStructuredSelection) permissionsCombo
					.getSelection()).getFirstElement();
			// Stores the permission's id, not the enum value itself.
			getArgs().put("permissions", permissions.getId()); //$NON-NLS-1$
		}
		return super.pageCommit();
	}

	/**
	 * Both select methods set both buttons explicitly, because the label listeners change the
	 * selection programmatically, and SWT does not deselect the other radio button in that case.
	 */
	protected void selectCertificationNo() {
		certificationNoButton.setSelection(true);
		certificationYesButton.setSelection(false);
		permissionsCombo.getCombo().setEnabled(false);
		permissionsMessage.setEnabled(false);
	}

	protected void selectCertificationYes() {
		certificationNoButton.setSelection(false);
		certificationYesButton.setSelection(true);
		permissionsCombo.getCombo().setEnabled(true);
		permissionsMessage.setEnabled(true);
	}

}
