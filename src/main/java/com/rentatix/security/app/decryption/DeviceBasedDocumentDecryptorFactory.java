package com.rentatix.security.app.decryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.security.device.common.encryption.IDecryptorDevice;
import com.rentatix.security.document.decryption.CommonDocumentDecryptorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * {@link IProcessorFactory} for {@link DeviceBasedDocumentDecryptor}s
 */
public abstract class DeviceBasedDocumentDecryptorFactory extends
		CommonDocumentDecryptorFactory {

	protected DeviceBasedDocumentDecryptorFactory() {
		super();
	}

	/**
	 * Create a {@link DeviceBasedDocumentDecryptor} for the document
	 * <code>document</code> using the provided arguments <code>args</code>
	 * 
	 * @param document
	 * @param args
	 * @return an {@link DeviceBasedDocumentDecryptor} instance
	 * @throws ObjectCreationException
	 */
	abstract protected DeviceBasedDocumentDecryptor basicCreateDecryptor(
			IDocument document, IArgs args) throws ObjectCreationException;

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument source,
			IArgs args) throws ObjectCreationException {
		// The subclass builds the concrete decryptor first; the CEK device is then resolved from
		// the same args and attached, so every decryptor this factory returns carries a device.
		DeviceBasedDocumentDecryptor result = basicCreateDecryptor(source, args);

		/**
		 * Add the {@link IDecryptorDevice} for decrypting the CEK
		 */
		IDecryptorDevice cekDecryptor = DeviceBasedDocumentDecryptor
				.getCekDecryptor(args);

		if (cekDecryptor == null) {
			throw new ObjectCreationException(
					"failed creating IProcessor with provided arguments");
		}
		// If resolving the device throws, the decryptor created above is dropped and nothing is
		// returned.
		result.setDevice(cekDecryptor);

		return result;
	}
}
