/*
 * Creates CertificateOCSPPreprocessor instances for the processor framework. It takes their label
 * from the package message bundle and offers them under the IDigestSignerPreprocessor service.
 */
package com.rentatix.security.app.validation.signing;

import com.rentatix.claptz.common.processor.CommonPreprocessor;
import com.rentatix.claptz.common.processor.CommonPreprocessorFactory;
import com.rentatix.security.device.common.signing.IDigestSignerPreprocessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class CertificateOCSPPreprocessorFactory extends
		CommonPreprocessorFactory {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The args are ignored: every preprocessor is bound to this factory and takes its certificate
	 * from the signer it runs before.
	 */
	protected CommonPreprocessor basicCreatePreprocessor(IArgs args)
			throws ObjectCreationException {
		return new CertificateOCSPPreprocessor(this);
	}

	public String getLabel() {
		return Msg.getString("CertificateOCSPPreprocessorFactory.Label");
	}

	public Class<IDigestSignerPreprocessor> getService() {
		return IDigestSignerPreprocessor.class;
	}

}
