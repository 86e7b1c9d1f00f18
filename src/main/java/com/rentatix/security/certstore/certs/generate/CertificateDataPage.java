/*
 * Collects the subject fields of a new certificate on one wizard page: common name, email,
 * location, state, organisation, organisational unit and country. createControl builds the text
 * fields and a country combo inside a two-column group. Only the common-name field has a modify
 * listener, which asks the wizard container to refresh its buttons, so isPageComplete is
 * re-evaluated as the user types. isPageComplete reports false until the controls exist and then
 * delegates to checkInputs, which requires a non-empty common name. pageCommit copies each field's
 * text into the shared wizard arguments under fixed keys, then hands over to the superclass
 * commit.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CertificateDataPage extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String PAGE_NAME = "CertificateData"; //$NON-NLS-1$

	/**
	 * Editable drop-down rather than read-only, so the user may type a country value that is not
	 * in the list.
	 */
	private Combo combC;
	private Text textCn;
	private Text textLn;
	private Text textOn;
	private Text textOun;
	private Text textEmail;

	private Text textSt;

	public CertificateDataPage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("CertificateDataPage.TitlePage")); //$NON-NLS-1$
	}

	/**
	 * Only the common name is mandatory: an empty name with every other field filled still returns
	 * false and keeps the page incomplete.
	 */
	protected boolean checkInputs() {
		if (textCn.getText() == null || textCn.getText().length() == 0) {
			// Name
			return false;
		}
		return true;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Two columns, with the label on the left and the input filling the right; the same layout
		// instance is reused for the group below.
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);

		// Information
		Label label1 = new Label(composite, SWT.WRAP);
		// Spanning both columns lets the wrapping info text use the full width of the page.
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 2;
		label1.setLayoutData(gd);
		label1.setText(Msg.getString("CertificateDataPage.Dialog.Label.Infotext")); //$NON-NLS-1$

		// Certificate data
		Group groupInformation = new Group(composite, SWT.NONE);
		groupInformation.setText(Msg.getString("CertificateDataPage.Dialog.Group.Certificate")); //$NON-NLS-1$
		// The group shares the outer GridLayout instance, so changing its settings here would also
		// change the outer composite.
		groupInformation.setLayout(layout);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 2;
		groupInformation.setLayoutData(gd);
		// Name
		Label labelName = new Label(groupInformation, SWT.NONE);
		labelName.setText(Msg.getString("CertificateDataPage.Dialog.Label.CN")); //$NON-NLS-1$
		textCn = new Text(groupInformation, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		textCn.setLayoutData(gd);
		// Typing is capped at 40 characters; email has the same cap, while location, state,
		// organisation and unit fields have none.
		textCn.setTextLimit(40);
		textCn.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Each edit makes the container re-query isPageComplete, which enables or disables
				// the navigation buttons as the name becomes empty or filled.
				getContainer().updateButtons();
			}
		});
		// Email
		Label labelEmail = new Label(groupInformation, SWT.NONE);
		labelEmail.setText(Msg.getString("CertificateDataPage.Dialog.Label.EMAIL")); //$NON-NLS-1$
		textEmail = new Text(groupInformation, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		textEmail.setLayoutData(gd);
		textEmail.setTextLimit(40);

		// Location
		Label labelLn = new Label(groupInformation, SWT.NONE);
		labelLn.setText(Msg.getString("CertificateDataPage.Dialog.Label.L")); //$NON-NLS-1$
		textLn = new Text(groupInformation, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		textLn.setLayoutData(gd);
		// State
		Label labelSt = new Label(groupInformation, SWT.NONE);
		labelSt.setText(Msg.getString("CertificateDataPage.Dialog.Label.ST")); //$NON-NLS-1$
		textSt = new Text(groupInformation, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		textSt.setLayoutData(gd);
		// Organisation
		Label labelOn = new Label(groupInformation, SWT.NONE);
		labelOn.setText(Msg.getString("CertificateDataPage.Dialog.Label.O")); //$NON-NLS-1$
		textOn = new Text(groupInformation, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		textOn.setLayoutData(gd);
		// Organisation unit
		Label labelOun = new Label(groupInformation, SWT.NONE);
		labelOun.setText(Msg.getString("CertificateDataPage.Dialog.Label.OU")); //$NON-NLS-1$
		textOun = new Text(groupInformation, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		textOun.setLayoutData(gd);
		// Country
		Label labelC = new Label(groupInformation, SWT.NONE);
		labelC.setText(Msg.getString("CertificateDataPage.Dialog.Label.C")); //$NON-NLS-1$
		combC = new Combo(groupInformation, SWT.DROP_DOWN);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		combC.setLayoutData(gd);
		// The first entry is empty so that no country can be chosen; the other two entries come
		// from the message bundle.
		combC.setItems(new String[] {
				"",Msg.getString("CertificateDataPage.Dialog.Combo.Country.0") ,Msg.getString("CertificateDataPage.Dialog.Combo.Country.1") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		});
		setControl(composite);
	}

	/**
	 * The wizard may ask for completeness before createControl has run, when the text fields are
	 * still null.
	 */
	@Override
	public boolean isPageComplete() {
		if (!isControlCreated()) {
			return false;
		}
		return checkInputs();
	}

	@Override
	protected boolean pageCommit() {
		// Blank fields are stored as empty strings, and the country is whatever text the combo
		// shows, including typed text.
		getArgs().put("country", combC.getText()); //$NON-NLS-1$
		getArgs().put("location", textLn.getText()); //$NON-NLS-1$
		getArgs().put("name", textCn.getText()); //$NON-NLS-1$
		getArgs().put("email", textEmail.getText()); //$NON-NLS-1$
		getArgs().put("organization", textOn.getText()); //$NON-NLS-1$
		getArgs().put("organizationalUnit", textOun.getText()); //$NON-NLS-1$
		getArgs().put("state", textSt.getText()); //$NON-NLS-1$
		// The return value comes from the superclass commit.
		return super.pageCommit();
	}
}
