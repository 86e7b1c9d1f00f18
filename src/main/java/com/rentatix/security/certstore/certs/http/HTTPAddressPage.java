/*
 * Wizard page that asks for the address to fetch a certificate from, using one labelled text
 * field. Every edit makes the container re-check its buttons, which calls isPageComplete, and that
 * in turn requires the field to be non-empty. On commit, pageCommit stores the typed text under
 * the "url" argument and then delegates to the superclass.
 */
package com.rentatix.security.certstore.certs.http;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;
import com.rentatix.security.certstore.certs.IFileBasedCertificateImporterFactory;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class HTTPAddressPage extends CommonWizardPage {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public final static String PAGE_NAME = "HTTPAddress"; //$NON-NLS-1$

	/**
	 * Set only in createControlBody and null before it runs, which is why isPageComplete checks
	 * isControlCreated before validateURL reads the field.
	 */
	private Text urlText;

	public HTTPAddressPage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("HTTPAddressPage.TitlePage")); //$NON-NLS-1$
	}

	@Override
	protected Control createControlBody(Composite parent) {
		Composite body = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		body.setLayout(layout);
		Label urlLabel = new Label(body, SWT.NONE);
		urlLabel.setText(Msg.getString("HTTPAddressPage.LabelURL")); //$NON-NLS-1$
		urlText = new Text(body, SWT.BORDER);
		urlText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		urlText.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Button enablement is recomputed on every keystroke, so isPageComplete is
				// re-evaluated as the text changes.
				getContainer().updateButtons();
			}
		});
		return body;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		if (!isControlCreated()) {
			return false;
		}
		return validateURL();
	}

	/**
	 * Get the importer factory of this wizard.
	 * 
	 * @return
	 */
	protected IFileBasedCertificateImporterFactory myImporter() {
		return (IFileBasedCertificateImporterFactory) getWizard()
				.getWizardFactory().getProcessorFactory();
	}

	@Override
	protected boolean pageCommit() {
		// The key matches HTTPCertificateImporter.ARG_URL, which HTTPCertificateImporterFactory
		// reads to set the importer's URL; beyond the non-empty check, the text is stored as
		// typed.
		getArgs().put("url", urlText.getText()); //$NON-NLS-1$
		return super.pageCommit();
	}

	/**
	 * @return
	 */
	protected boolean validateURL() {
		// Only emptiness is tested: "x" passes and "" fails.
		return urlText.getText().length() > 0;
	}
}
