/*
 * Wizard for the key import that, after the base start, appends one password page writing its
 * input under SimpleKeyImporter's password key, the same key the key importer factory reads.
 */
package com.rentatix.security.certstore.certs.entity;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.security.certstore.certs.IDPasswordPage;

import de.obvara.tools.functor.IArgs;

public class SimpleKeyImporterWizard extends CommonWizard {

	public SimpleKeyImporterWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName("icons/certificate_import");
	}

	@Override
	protected void basicStart() {
		// The base start runs first so the password page is added after any pages it sets up.
		super.basicStart();
		IDPasswordPage passwordPage = new IDPasswordPage();
		passwordPage.setIdPasswordArgName(SimpleKeyImporter.ARG_PASSWORD);
		addPage(passwordPage);
	}

}
