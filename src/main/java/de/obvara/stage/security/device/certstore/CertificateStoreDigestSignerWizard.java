/*
 * A signing-device wizard that adds a page for choosing the store identity that signs.
 */
package de.obvara.stage.security.device.certstore;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.device.common.signing.CommonDigestSignerWizard;

import de.obvara.tools.functor.IArgs;

/**
 * Chooses the identity of the certificate store that signs.
 */
public class CertificateStoreDigestSignerWizard extends CommonDigestSignerWizard {

	public CertificateStoreDigestSignerWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
	}

	@Override
	protected void basicStart() {
		// The common wizard's start runs first, so its setup comes before the identity page.
		super.basicStart();
		addPage(new IdentityPage());
	}
}
