/*
 * Registers the PKCS#7 decryptor under its own class name and builds one decryptor per document,
 * handing itself over as the processor factory.
 */
package com.rentatix.security.method.pkcs7.decryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.security.app.decryption.DeviceBasedDocumentDecryptor;
import com.rentatix.security.app.decryption.DeviceBasedDocumentDecryptorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class PKCS7DocumentDecryptorFactory extends
		DeviceBasedDocumentDecryptorFactory {

	public static final String ID = PKCS7DocumentDecryptorFactory.class.getName();

	/**
	 * The args are not used; each call yields a new decryptor bound to the given document.
	 */
	@Override
	protected DeviceBasedDocumentDecryptor basicCreateDecryptor(
			IDocument document, IArgs args) throws ObjectCreationException {
		return new PKCS7DocumentDecryptor(this, document);
	}

}
