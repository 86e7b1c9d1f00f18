/*
 * Builds an unnamed wizard with a recipients page and binds it to the encryptor device factory.
 */
package de.obvara.stage.security.device.certstore;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.functor.IArgs;

/**
 * Creates the wizard of the certificate store encryption device: it chooses the recipients.
 */
public class CertificateStoreEncryptorWizardFactory extends CommonWizardFactory {

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new CommonWizard(this, args) {
			@Override
			protected void basicStart() {
				// The common start runs first, then the recipients page is added.
				super.basicStart();
				addPage(new RecipientsPage());
			}
		};
	}

	@Override
	protected String getProcessorFactoryId() {
		return CertificateStoreEncryptorFactory.ID;
	}
}
