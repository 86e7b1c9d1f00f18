/*
 * Collects the product key and an email entered twice, in a two-column grid of labels, text fields
 * and description lines. Every edit in the three fields asks the wizard container to update its
 * buttons, which re-reads isPageComplete. The page is complete only when its controls exist, the
 * key is non-empty and both email entries match exactly. On commit the key and the first email are
 * stored in the page args under the ActivationProcessor arg names.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.application.activation.ActivationProcessor;
import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ActivationLicenseDataPage extends CommonWizardPage {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private Text key;

	private Text email;

	private Text emailCheck;

	public ActivationLicenseDataPage(String pageName) {
		super(pageName);
		setTitle(Msg.getString("ActivationLicenseDataPage.Title"));
	}

	public void createControl(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		setControl(mainComposite);
		mainComposite.setLayout(new GridLayout(2, false));

		Label l1 = new Label(mainComposite, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		l1.setLayoutData(gd);
		l1.setText(Msg.getString("ActivationLicenseDataPage.ProductKeyLabel"));

		key = new Text(mainComposite, SWT.BORDER);
		key.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				getWizard().getContainer().updateButtons();
			}
		});
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		key.setLayoutData(gd);

		// An empty label fills the left column so the wrapping description lands in the right
		// column, under the text field.
		l1 = new Label(mainComposite, SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		l1.setLayoutData(gd);

		l1 = new Label(mainComposite, SWT.WRAP);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The width hint makes the description wrap at 400 pixels instead of widening the dialog.
		gd.widthHint = 400;
		l1.setLayoutData(gd);
		l1.setText(Msg.getString("ActivationLicenseDataPage.ProductKeyDescription"));

		l1 = new Label(mainComposite, SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		// The 20-pixel indent sets the email group apart from the key section; the email field
		// gets the same indent so label and field stay on one line.
		gd.verticalIndent = 20;
		l1.setLayoutData(gd);
		l1.setText(Msg.getString("ActivationLicenseDataPage.EMailLabel"));

		email = new Text(mainComposite, SWT.BORDER);
		email.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				getWizard().getContainer().updateButtons();
			}
		});
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.verticalIndent = 20;
		email.setLayoutData(gd);

		l1 = new Label(mainComposite, SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		l1.setLayoutData(gd);

		l1 = new Label(mainComposite, SWT.WRAP);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.widthHint = 400;
		l1.setLayoutData(gd);
		l1.setText(Msg.getString("ActivationLicenseDataPage.EMailDescription"));

		l1 = new Label(mainComposite, SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.verticalIndent = 20;
		l1.setLayoutData(gd);
		l1.setText(Msg.getString("ActivationLicenseDataPage.EMailRepeatLabel"));

		emailCheck = new Text(mainComposite, SWT.BORDER);
		emailCheck.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				getWizard().getContainer().updateButtons();
			}
		});
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.verticalIndent = 20;
		emailCheck.setLayoutData(gd);

		l1 = new Label(mainComposite, SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		l1.setLayoutData(gd);

		l1 = new Label(mainComposite, SWT.WRAP);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.widthHint = 400;
		l1.setLayoutData(gd);
		l1.setText(Msg.getString("ActivationLicenseDataPage.EMailRepeatDescription"));
	}

	@Override
	public boolean isPageComplete() {
		// Needed because the container can ask before createControl has run, when the text fields
		// are still null.
		if (!isControlCreated()) {
			return false;
		}
		if (key.getText().length() > 0) {
			// The email may stay empty: two empty entries are equal, so a key alone completes the
			// page, while "a@b" against "a@b " differs and blocks it.
			if (!email.getText().equals(emailCheck.getText())) {
				return false;
			}
			return super.isPageComplete();
		}
		return false;
	}

	@Override
	protected boolean pageCommit() {
		// Only the first email field is stored; emailCheck serves only the match test in
		// isPageComplete.
		getArgs().put(ActivationProcessor.ARG_PRODUCTKEY, key.getText());
		getArgs().put(ActivationProcessor.ARG_EMAIL, email.getText());
		return super.pageCommit();
	}

}
