/*
 * Digest signer that takes its ISigner ready-made from the "signer" argument when started, and
 * builds that signer's certificate path only if certificate path inclusion is enabled.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.app.signature.ISigner;

public class GenericDigestSigner extends CommonDigestSigner {

	public GenericDigestSigner(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	@Override
	protected void startSigner() throws Exception {
		super.startSigner();

		ISigner signer = (ISigner) getArgs().get("signer");
		basicSetSigner(signer);
		signer.getCertificatePath();
		if (isIncludeCertificatePath()) {
			try {
				basicGetSigner().buildCertificatePath();
			} catch (Exception e) {
				// building the certificate path is best effort, errors are
				// ignored
			}
		}
	}

}
