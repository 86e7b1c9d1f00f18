/*
 * Wizard page with one masked field for a private-key password, kept in the wizard args under a
 * name the caller chooses. setIdPasswordArgName must be called before the control is created,
 * because readValues fills the field from that arg and pageCommit writes it back. The page is
 * complete as soon as its control exists, or at once when it is hidden or skipped.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A wizard page to ask for an id password
 */
public class IDPasswordPage extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String PAGE_NAME = "IDPassword";

	/**
	 * The arg key shared by readValues and pageCommit; no default is given.
	 */
	private String idPasswordArgName;

	private Label idPasswordLabel;

	protected Text idPasswordText;

	/**
	 * The standard constructor.
	 */
	public IDPasswordPage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("IDPasswordPage.TitlePage"));
	}

	/**
	 * @see org.eclipse.jface.dialogs.DialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		{
			idPasswordLabel = new Label(composite, SWT.NONE);
			idPasswordLabel.setText(Msg
					.getString("IDPasswordPage.LabelIdPassword"));
			// SWT.PASSWORD masks the characters as they are typed.
			idPasswordText = new Text(composite, SWT.PASSWORD | SWT.BORDER);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			idPasswordText.setLayoutData(gd);
		}
		// Fills the field from the args before the control is handed to the page.
		readValues();
		setControl(composite);
	}

	public String getIdPasswordArgName() {
		return idPasswordArgName;
	}

	/**
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		// A hidden or skipped page never blocks the wizard, even when no control has been created.
		if (isHidden() || isSkipPage()) {
			return true;
		}
		if (!isControlCreated()) {
			return false;
		}
		return true;
	}

	/**
	 * @see com.rentatix.claptz.common.wizard.swt.CommonWizardPage#pageCommit()
	 */
	@Override
	protected boolean pageCommit() {
		// An empty field writes nothing, so a value already in the args is left as it was.
		if (idPasswordText.getText().length() > 0) {
			getArgs().put(getIdPasswordArgName(), idPasswordText.getText());
		}
		return super.pageCommit();
	}

	/**
	 * @see com.rentatix.claptz.common.wizard.swt.CommonWizardPage#pageVisible()
	 */
	@Override
	protected void pageVisible() {
		super.pageVisible();
		// Shows the label and the field again each time the page becomes visible.
		idPasswordLabel.setVisible(true);
		idPasswordText.setVisible(true);
	}

	protected void readValues() {
		String idPassword = ArgTools.getString(getArgs(),
				getIdPasswordArgName(), null);
		if (idPassword != null) {
			idPasswordText.setText(idPassword);
		}
	}

	public void setIdPasswordArgName(String idPasswordArgName) {
		this.idPasswordArgName = idPasswordArgName;
	}
}
