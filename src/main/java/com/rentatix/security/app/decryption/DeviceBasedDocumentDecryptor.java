package com.rentatix.security.app.decryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.device.common.encryption.IDecryptorDevice;
import com.rentatix.security.document.decryption.CommonDocumentDecryptor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Decrypts a document using {@link IDecryptorDevice}s
 */
public abstract class DeviceBasedDocumentDecryptor extends
		CommonDocumentDecryptor {

	/**
	 * The selection wizard stores its result under these names, and getCekDecryptor reads the
	 * device from ARG_CEKDECRYPTOR.
	 */
	public static final String ARG_CEKDECRYPTOR = "cekDecryptor";

	public static final String ARG_CEKDECRYPTORARGS = "cekDecryptorArgs";

	/**
	 * Create the {@link IDecryptorDevice} for the CEK using the provided
	 * arguments <code>args</code>
	 * 
	 * @param args
	 * @return an {@link IDecryptorDevice} instance
	 * @throws ObjectCreationException
	 */
	public static IDecryptorDevice getCekDecryptor(IArgs args)
			throws ObjectCreationException {
		// The lookup falls back to null, and the check below turns that into an
		// ObjectCreationException, so this method never returns null.
		IDecryptorDevice cekDecryptor = (IDecryptorDevice) ProcessorTools
				.getArgProcessor(args, ARG_CEKDECRYPTOR, null);

		if (cekDecryptor == null) {
			throw new ObjectCreationException("illegal argument '"
					+ ARG_CEKDECRYPTOR + "'");
		}

		return cekDecryptor;
	}

	/**
	 * {@link IDecryptorDevice}
	 */
	private IDecryptorDevice device;

	/**
	 * The device stays null until setDevice is called; the factory sets it right after creating
	 * the decryptor.
	 */
	protected DeviceBasedDocumentDecryptor(IProcessorFactory factory,
			IDocument document) {
		super(factory, document);
	}

	/**
	 * @return the device to use for this decryption
	 */
	public IDecryptorDevice getDevice() {
		return device;
	}

	/**
	 * @param device
	 *            the device to use for this decryption
	 */
	public void setDevice(IDecryptorDevice device) {
		this.device = device;
	}
}
