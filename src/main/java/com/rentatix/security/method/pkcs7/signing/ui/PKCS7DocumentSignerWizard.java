/*
 * A PKCS#7 document-signing wizard that, on start, adds a skippable save-location page and then
 * the timestamp selection page before the inherited start logic runs.
 */
package com.rentatix.security.method.pkcs7.signing.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.document.signing.ui.CommonDocumentSignerWizard;
import com.rentatix.security.document.signing.ui.SignatureLocatorSavePage;

import de.obvara.tools.functor.IArgs;

public class PKCS7DocumentSignerWizard extends CommonDocumentSignerWizard {

	/**
	 * Called at instantiation to initialize this wizard with backlink to its
	 * factory
	 * 
	 * @param factory
	 */
	public PKCS7DocumentSignerWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
	}

	public void addLocatorPage() {
		SignatureLocatorSavePage savePage = new PKCS7SignatureLocatorSavePage();
		// Marked skippable, so the wizard can pass over the location step.
		savePage.setMayBeSkipped(true);
		this.addPage(savePage);
	}

	@Override
	protected void basicStart() {
		// Both pages are added before super.basicStart, so they already exist when the base start
		// logic runs.
		addLocatorPage();
		addTimestampSelectionPage();
		super.basicStart();
	}

}
