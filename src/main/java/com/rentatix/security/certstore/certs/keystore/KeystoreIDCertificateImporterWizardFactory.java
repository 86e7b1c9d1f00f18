/*
 * Builds the identity import wizard and ties it to the processor factory registered under
 * KeystoreIDCertificateImporterFactory.ID.
 */
package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class KeystoreIDCertificateImporterWizardFactory extends
		CommonWizardFactory {

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new KeystoreIDCertificateImporterWizard(this, args);
	}

	@Override
	protected String getProcessorFactoryId() {
		return KeystoreIDCertificateImporterFactory.ID;
	}

}
