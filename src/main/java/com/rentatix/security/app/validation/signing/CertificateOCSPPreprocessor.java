/*
 * Checks the signer certificate's revocation status before a digest signer runs, and aborts with a
 * CertificateValidationException when the status is undefined, unknown or revoked. basicRun reads
 * the certificate from the base signer and hands it under the "certificate" key to whatever
 * processor is registered under OCSPValidatorFactory.ID. It marks the run ok only when none of the
 * three states applies.
 */
package com.rentatix.security.app.validation.signing;

import com.rentatix.claptz.common.processor.CommonPreprocessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.OCSPValidatorFactory;
import com.rentatix.security.device.common.signing.IDigestSigner;
import com.rentatix.security.device.common.signing.IDigestSignerPreprocessor;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.validation.IVSOCSP;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

public class CertificateOCSPPreprocessor extends CommonPreprocessor implements
		IDigestSignerPreprocessor {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public CertificateOCSPPreprocessor(IProcessorFactory factory) {
		super(factory);
	}

	protected void basicRun() throws Exception {
		IX509PublicKeyCertificate signerCertificate = getBaseProcessor().getSignerCertificate();
		IArgs args = Args.create();
		args.put("certificate", signerCertificate);
		// The processor's result is cast to IVSOCSP, so a processor behind that ID that returns
		// another type makes this line throw ClassCastException.
		IVSOCSP vsState = (IVSOCSP) ProcessorTools.process(OCSPValidatorFactory.ID, args);
		// The states are tested in this order, so a state that reports more than one condition
		// gets the message of the first match.
		if (vsState.isUndefined()) {
			throw new CertificateValidationException(
					Msg.getString("CertificateOCSPPreprocessor.ErrorSignerCertificateUndefined"));
		} else if (vsState.isUnknown()) {
			throw new CertificateValidationException(
					Msg.getString("CertificateOCSPPreprocessor.ErrorSignerCertificateUnknown"));
		} else if (vsState.isInvalid()) {
			throw new CertificateValidationException(
					Msg.getString("CertificateOCSPPreprocessor.ErrorSignerCertificateRevoked"));
		}
		ok();
	}

	/**
	 * Narrows the base processor so basicRun can call getSignerCertificate; attaching this
	 * preprocessor to anything that is not an IDigestSigner makes the cast fail.
	 */
	public IDigestSigner getBaseProcessor() {
		return (IDigestSigner) super.getBaseProcessor();
	}
}
