/*
 * Base for document encryptors that hand the content encryption key to a separate encryptor
 * device; the device is resolved from the processor arguments by the static getCekEncryptor and
 * attached with setCekEncryptor by the factory after construction.
 */
package com.rentatix.security.app.encryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.device.common.decryption.IEncryptorDevice;
import com.rentatix.security.document.encryption.CommonDocumentEncryptor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public abstract class DeviceBasedDocumentEncryptor extends
		CommonDocumentEncryptor {

	// arguments
	static final public String ARG_CEKENCRYPTOR = "cekEncryptor";

	static final public String ARG_CEKENCRYPTORARGS = "cekEncryptorArgs";

	/**
	 * Standardized handling of CEKENCRYPTOR argument.
	 * 
	 * @param args
	 * @return
	 * @throws ObjectCreationException
	 */
	static public IEncryptorDevice getCekEncryptor(IArgs args)
			throws ObjectCreationException {
		// Passes null as the default, so a missing argument ends in ObjectCreationException rather
		// than a null return.
		IEncryptorDevice result = (IEncryptorDevice) ProcessorTools
				.getArgProcessor(args, ARG_CEKENCRYPTOR, null);
		if (result == null) {
			throw new ObjectCreationException(
					"illegal argument 'cekEncryptor'");
		}
		return result;
	}

	private IEncryptorDevice cekEncryptor;

	/**
	 * @param factory
	 * @param document
	 */
	protected DeviceBasedDocumentEncryptor(IProcessorFactory factory,
			IDocument document) {
		super(factory, document);
	}

	public IEncryptorDevice getCekEncryptor() {
		return cekEncryptor;
	}

	public void setCekEncryptor(IEncryptorDevice cekEncryptor) {
		this.cekEncryptor = cekEncryptor;
	}

}
