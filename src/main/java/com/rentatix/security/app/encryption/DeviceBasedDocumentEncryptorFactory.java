/*
 * Builds device-based encryptors in two steps: the subclass creates the encryptor for the
 * document, then the encryptor device named by the arguments is attached to it.
 */
package com.rentatix.security.app.encryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.security.device.common.decryption.IEncryptorDevice;
import com.rentatix.security.document.encryption.CommonDocumentEncryptorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public abstract class DeviceBasedDocumentEncryptorFactory extends
		CommonDocumentEncryptorFactory {

	protected DeviceBasedDocumentEncryptorFactory() {
		super();
	}

	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) throws ObjectCreationException {
		// The encryptor is created before the device is looked up, so a subclass cannot use the
		// device inside basicCreateEncryptor; getCekEncryptor throws when the argument is absent.
		DeviceBasedDocumentEncryptor processor = basicCreateEncryptor(document,
				args);
		IEncryptorDevice cekEncryptor = DeviceBasedDocumentEncryptor
				.getCekEncryptor(args);
		if (cekEncryptor != null) {
			processor.setCekEncryptor(cekEncryptor);
			return processor;
		}

		throw new ObjectCreationException(
				"failed creating IProcessor with provided arguments");
	}

	abstract protected DeviceBasedDocumentEncryptor basicCreateEncryptor(
			IDocument document, IArgs args) throws ObjectCreationException;

}
