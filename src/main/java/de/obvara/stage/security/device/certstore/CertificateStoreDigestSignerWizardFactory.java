/*
 * Creates the identity-choosing wizard and ties it, through getProcessorFactoryId, to the
 * certificate store signing device.
 */
package de.obvara.stage.security.device.certstore;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

/**
 * Creates the wizard of the certificate store signing device.
 */
public class CertificateStoreDigestSignerWizardFactory extends CommonWizardFactory {

	public static final String ID = CertificateStoreDigestSignerWizardFactory.class.getName();

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new CertificateStoreDigestSignerWizard(this, args);
	}

	@Override
	protected String getProcessorFactoryId() {
		// Links this wizard to the factory that creates the signer.
		return CertificateStoreDigestSignerFactory.ID;
	}
}
