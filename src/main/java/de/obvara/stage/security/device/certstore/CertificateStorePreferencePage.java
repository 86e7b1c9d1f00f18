package de.obvara.stage.security.device.certstore;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.device.common.signing.CommonDigestSignerFactory;
import com.rentatix.security.device.common.signing.CommonDigestSignerPreferencePage;

import org.eclipse.swt.widgets.Composite;

/**
 * The preference page of the signing device on the identities of the certificate store: digest
 * algorithm, certificate path, signature label and the checks made before signing.
 */
public class CertificateStorePreferencePage extends CommonDigestSignerPreferencePage {

	public CertificateStorePreferencePage() {
		super(PACKAGE.Messages.getString("CertificateStoreDigestSignerFactory.Label")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite composite = createControlScrolledPage(parent, 2);
		createDigestAlgorithm(composite);
		createIncludeCertificateChain(composite);
		createSignatureLabel(composite);
		createPreprocessors(composite);
		updateView();
	}

	@Override
	protected CommonDigestSignerFactory getFactory() {
		return (CommonDigestSignerFactory) ProcessorTools
				.lookupProcessorFactory(CertificateStoreDigestSignerFactory.ID);
	}
}
