/*
 * Wizard for plain certificate export with one save page that cannot be skipped. The page writes
 * its choices to the "locator", "append" and "overwrite" arguments. Append and overwrite both
 * default to on.
 */
package com.rentatix.security.certificate.export.certificate;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.security.certificate.export.KeystoreLocatorSavePage;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

public class CertificateExporterWizard extends CommonWizard {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public CertificateExporterWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName("icons/certificate");
	}

	@Override
	protected void basicStart() {
		// Base setup runs first, before the page is added.
		super.basicStart();
		KeystoreLocatorSavePage page = new KeystoreLocatorSavePage("TargetLocator");
		page.setArgumentNameLocator("locator");
		page.setArgumentNameAppend("append");
		page.setArgumentNameOverwrite("overwrite");
		page.setDefaultAppend(true);
		page.setDefaultOverwrite(true);
		// Extensions and filter names are parallel arrays: index 0 pairs "*.cer" with the CER
		// label, 1 the keystore, 2 PEM, so their order must match.
		page.setFilterExtensions(new String[] { "*.cer", "*.keystore", "*.pem" });
		page.setFilterNames(new String[] { 
				Msg.getString("CertificateExporterWizard.CER.Label"), 
				Msg.getString("CertificateExporterWizard.JKS.Label"), 
				Msg.getString("CertificateExporterWizard.PEM.Label") });
		// Not skippable, so the wizard cannot finish without a target being chosen.
		page.setMayBeSkipped(false);
		addPage(page);
	}
}
