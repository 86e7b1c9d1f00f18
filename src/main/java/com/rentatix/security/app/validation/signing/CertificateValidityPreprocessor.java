/*
 * Checks that the current time lies inside the signer certificate's validity window before a
 * digest signer runs. When it lies outside, it aborts with a CertificateValidationException whose
 * message names the notBefore or notAfter date.
 */
package com.rentatix.security.app.validation.signing;

import com.rentatix.claptz.common.processor.CommonPreprocessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.device.common.signing.IDigestSigner;
import com.rentatix.security.device.common.signing.IDigestSignerPreprocessor;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.message.MessageBundle;

import java.text.DateFormat;
import java.util.Date;

public class CertificateValidityPreprocessor extends CommonPreprocessor implements
		IDigestSignerPreprocessor {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public CertificateValidityPreprocessor(IProcessorFactory factory) {
		super(factory);
	}

	protected void basicRun() throws Exception {
		IX509PublicKeyCertificate signerCertificate = getBaseProcessor().getSignerCertificate();
		// Both comparisons are strict, so a time exactly equal to notBefore or notAfter passes.
		// The notAfter test is only reached when the notBefore test did not fire.
		Date now = new Date();
		if (now.before(signerCertificate.getNotBefore())) {
			// getDateInstance formats with the default locale's date style, so the message shows
			// the boundary date without its time of day.
			throw new CertificateValidationException(
					Msg.getString("CertificateValidityPreprocessor.ErrorSignerCertificateNotYetValid",
							DateFormat.getDateInstance().format(signerCertificate.getNotBefore())));
		} else if (now.after(signerCertificate.getNotAfter())) {
			throw new CertificateValidationException(
					Msg.getString("CertificateValidityPreprocessor.ErrorSignerCertificateExpired",
							DateFormat.getDateInstance().format(signerCertificate.getNotAfter())));
		}
		ok();
	}

	/**
	 * Narrows the base processor so basicRun can read the signer certificate; the cast fails for a
	 * base that is not an IDigestSigner.
	 */
	public IDigestSigner getBaseProcessor() {
		return (IDigestSigner) super.getBaseProcessor();
	}
}
