/*
 * Builds the certificate import wizard and ties it to the processor factory registered under
 * KeystoreCertificateImporterFactory.ID.
 */
package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class KeystoreCertificateImporterWizardFactory extends CommonWizardFactory {

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new KeystoreCertificateImporterWizard(this, args);
	}

	@Override
	protected String getProcessorFactoryId() {
		return KeystoreCertificateImporterFactory.ID;
	}

}
