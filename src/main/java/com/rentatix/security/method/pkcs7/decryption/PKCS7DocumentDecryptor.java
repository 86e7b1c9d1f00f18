/*
 * Decrypts a PKCS#7 enveloped document through a device picked by the base class. It runs the
 * device, rethrows any failure as a DecryptorException, and hands the device's resulting decryptor
 * to a PKCS7EnvelopedDataDecoder. The decoder writes the plain content to the target locator.
 * Locator type guessing prefers PKCS#7 file extensions.
 */
package com.rentatix.security.method.pkcs7.decryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.document.pkcs7.PKCS7Tools;
import com.rentatix.security.app.decryption.DeviceBasedDocumentDecryptor;

import de.obvara.security.app.crypt.DecryptedData;
import de.obvara.security.app.crypt.IDecryptedData;
import de.obvara.security.app.decryption.DecryptorException;
import de.obvara.security.app.decryption.IDecryptor;
import de.obvara.security.method.pkcs7.decryption.PKCS7EnvelopedDataDecoder;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;

/**
 * PKCS7 PKCS7DocumentDecryptor.
 */
public class PKCS7DocumentDecryptor extends DeviceBasedDocumentDecryptor {

	public PKCS7DocumentDecryptor(IProcessorFactory processorFactory,
			IDocument document) {
		super(processorFactory, document);
	}

	/**
	 * Reads the encrypted bytes from the decryptor's own document locator, not from the parameter,
	 * and writes the plain content to the given locator. The returned DecryptedData wraps that
	 * same locator. The device result is used only when the device has not failed.
	 */
	@Override
	protected IDecryptedData decrypt(IDocument document, ILocator locator)
			throws DecryptorException {
		getDevice().start();
		if (getDevice().isFailed()) {
			if (getDevice().getException() instanceof DecryptorException) {
				throw (DecryptorException) getDevice().getException();
			} else {
				// Any other failure is wrapped so callers see only DecryptorException, keeping the
				// original message and the exception as its cause.
				Exception e = getDevice().getException();
				DecryptorException be = new DecryptorException(e.getMessage(), e);
				throw be;
			}
		}
		IDecryptor decryptor = (IDecryptor) getDevice().getResult();
		PKCS7EnvelopedDataDecoder contentDoc = new PKCS7EnvelopedDataDecoder();
		contentDoc.setDevice(decryptor);
		contentDoc.decrypt(getDocument().getLocator(), locator);
		return new DecryptedData(locator);
	}

	/**
	 * A non-null PKCS#7 extension wins; null falls back to the inherited guess.
	 */
	@Override
	protected String guessLocatorType(ILocator locator) throws IOException {
		String type = PKCS7Tools.getFileExtension(locator);
		if (type != null) {
			return type;
		}

		return super.guessLocatorType(locator);
	}

}
