/*
 * Supplies a new GeneratedCertificateImporterWizard for each request, built on the given args and
 * tied to the GeneratedCertificateImporterFactory id.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

/**
 * Import wizard factory.
 * 
 */
public class GeneratedCertificateImporterWizardFactory extends
		CommonWizardFactory {

	public GeneratedCertificateImporterWizardFactory() {
		super();
	}

	protected IWizard basicCreateWizard(IArgs args) {
		return new GeneratedCertificateImporterWizard(this, args);
	}

	protected String getProcessorFactoryId() {
		return GeneratedCertificateImporterFactory.ID;
	}
}
