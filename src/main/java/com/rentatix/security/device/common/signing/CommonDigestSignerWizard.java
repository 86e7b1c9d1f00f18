/*
 * Base wizard for digest signers. It sets a default image name, treats any exception with a
 * SecurityApplicationException in its cause chain as handled locally, and resolves the signer
 * certificate from the "signerIdentifier" arg through the id certificate provider.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.provider.CertificateProviderTools;
import de.obvara.security.certificate.provider.standard.IdCertificateProvider;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Generic Wizard for a {@link CommonDigestSigner}.
 * 
 */
public abstract class CommonDigestSignerWizard extends CommonWizard {

	private static final String DEFAULT_IMAGE_NAME = "icons/quill"; //$NON-NLS-1$

	public CommonDigestSignerWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
	}

	@Override
	protected boolean basicCanHandleLocal(Exception e) {
		if (ExceptionTools.isInChain(e, SecurityApplicationException.class)) {
			return true;
		}
		return super.basicCanHandleLocal(e);
	}

	/**
	 * Looks the certificate up through IdCertificateProvider and casts the result to a public-key
	 * certificate. A failed lookup can surface as ObjectCreationException.
	 */
	public IX509PublicKeyCertificate getSignerCertificate()
			throws ObjectCreationException {
		//
		// Get a certificate of the current signer?
		//
		return (IX509PublicKeyCertificate) CertificateProviderTools
				.getCertificate(getArgs(),
						"signerIdentifier",
						IdCertificateProvider.get());
	}
}
