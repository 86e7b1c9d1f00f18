/*
 * Writes a document as PKCS#7 enveloped data to a target locator. When appending is on, the target
 * exists and the arguments carry an earlier content-encryption key, it instead reopens that
 * envelope and adds recipient infos for the same key. The factory must call setContentEncryptor
 * before encrypt runs, because the new-envelope path uses that handler to make a fresh key and to
 * encrypt the content. Recipients come from the inherited CEK encryptor's result, which is fetched
 * once and then cached.
 */
package com.rentatix.security.method.pkcs7.encryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.app.encryption.DeviceBasedDocumentEncryptor;

import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.cms.RecipientInfos;
import de.obvara.security.app.crypt.IEncryptedData;
import de.obvara.security.app.crypt.symmetric.common.ISymmetricCryptHandler;
import de.obvara.security.app.crypt.symmetric.common.SymmetricCryptHandlerRegistry;
import de.obvara.security.app.crypt.symmetric.common.SymmetricEncryptorException;
import de.obvara.security.app.encryption.EncryptorException;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.method.pkcs7.encryption.PKCS7EnvelopedDataEncoder;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.crypto.SecretKey;

public class PKCS7DocumentEncryptor extends DeviceBasedDocumentEncryptor {
	static public final String SUFFIX_P7M = "p7m";

	static public final String ARG_CONTENTENCRYPTOR = "contentEncryptor"; //$NON-NLS-1$

	static protected final String ALGORITHM_PKCS7 = "PKCS#7"; //$NON-NLS-1$

	/**
	 * Returns the raw key stored under ARG_CONTENTENCRYPTIONKEY, or null when it is absent; a null
	 * key forces encrypt onto the new-envelope path.
	 */
	static public byte[] getContentEncryptionKey(IArgs args) {
		return (byte[]) args.get(ARG_CONTENTENCRYPTIONKEY);
	}

	/**
	 * Takes the handler from ARG_CONTENTENCRYPTOR and falls back to deflt when that argument is
	 * null. A handler object is used directly, while a string such as an OID is looked up in the
	 * registry. Any other type, or a lookup that yields null, ends in ObjectCreationException.
	 */
	static public ISymmetricCryptHandler getContentEncryptor(IArgs args,
			Object deflt) throws ObjectCreationException {
		Object handler = args.get(ARG_CONTENTENCRYPTOR);
		ISymmetricCryptHandler encryptor = null;
		if (handler == null) {
			handler = deflt;
		}
		if (handler instanceof ISymmetricCryptHandler) {
			encryptor = (ISymmetricCryptHandler) handler;
		} else if (handler instanceof String) {
			encryptor = SymmetricCryptHandlerRegistry.get().lookupHandler(
					(String) handler);
		}
		if (encryptor == null) {
			throw new ObjectCreationException(
					"missing argument 'contentEncryptor'"); //$NON-NLS-1$
		}
		return encryptor;
	}

	/**
	 * Yields DEFAULT_APPEND, which is true, when the append argument is missing.
	 */
	static public boolean isAppend(IArgs args) {
		return ArgTools.getBool(args, ARG_APPEND, DEFAULT_APPEND);
	}

	private ISymmetricCryptHandler contentEncryptor;

	private List<IX509PublicKeyCertificate> recipients;

	static public final String ARG_APPEND = "append"; //$NON-NLS-1$

	static public final boolean DEFAULT_APPEND = true;

	static public final String ARG_CONTENTENCRYPTIONKEY = "contentEncryptionKey"; //$NON-NLS-1$

	public PKCS7DocumentEncryptor(IProcessorFactory processorFactory,
			IDocument document) {
		super(processorFactory, document);
	}

	@Override
	protected IEncryptedData encrypt(IDocument document, ILocator locator)
			throws EncryptorException {
		try {
			byte[] cek = getContentEncryptionKey();
			// All three conditions are needed: with no existing file there is nothing to extend,
			// and without the earlier key the added recipient infos could not open the content
			// already stored there.
			if (isAppend() && locator.exists() && (cek != null)) {
				// append to existing file
				CMS cms = CMS.createFromLocator(locator);

				RecipientInfos infos = cms.getEnvelopedData()
						.getRecipientInfos();
				// Each recipient gets the existing key wrapped for its certificate, and the stored
				// content itself is not encrypted again.
				for (IX509PublicKeyCertificate recipient : getRecipients()) {
					infos.add(PKCS7EnvelopedDataEncoder.encodeRecipient(cek,
							recipient));
				}
				OutputStream out = null;
				try {
					// The envelope is parsed from the locator before its output stream is opened,
					// and it is then written back to that same locator.
					out = locator.getOutputStream();
					cms.writeOn(out);
				} finally {
					StreamTools.close(out);
				}
			} else {
				// create new encryption
				PKCS7EnvelopedDataEncoder encoder = new PKCS7EnvelopedDataEncoder();
				encoder.setRecipients(getRecipients());
				// new symmetric key for content encryption
				SecretKey secret = getContentEncryptor().generateKey();
				encoder.setContentEncryptionKey(secret);
				encoder.setDataEncryptor(getContentEncryptor());
				encoder.encrypt(document.getLocator(), locator);
				// The fresh key's encoded bytes are kept so that the result carries the key used
				// for this envelope, which a later append can pass back in through the arguments.
				cek = secret.getEncoded();
			}
			// The result points at the target locator and carries ALGORITHM_PKCS7 and the key from
			// whichever branch ran.
			PKCS7EncryptedData encryptedData = new PKCS7EncryptedData(locator);
			encryptedData.setAlgorithmName(ALGORITHM_PKCS7);
			encryptedData.setContentEncryptionKey(cek);
			return encryptedData;
		} catch (IOException e) {
			throw new EncryptorException(e);
		} catch (SymmetricEncryptorException e) {
			throw new EncryptorException(e);
		}
	}

	protected byte[] getContentEncryptionKey() {
		return getContentEncryptionKey(getArgs());
	}

	public ISymmetricCryptHandler getContentEncryptor() {
		return contentEncryptor;
	}

	@Override
	protected String getDefaultExtension() {
		return SUFFIX_P7M;
	}

	/**
	 * On the first call this starts the CEK encryptor and caches its result list; later calls
	 * return the cached list without starting it again.
	 */
	public List<IX509PublicKeyCertificate> getRecipients() {
		if (recipients == null) {
			getCekEncryptor().start();
			recipients = (List<IX509PublicKeyCertificate>) getCekEncryptor()
					.getResult();
		}
		return recipients;
	}

	protected boolean isAppend() {
		return isAppend(getArgs());
	}

	public void setContentEncryptor(ISymmetricCryptHandler contentEncryptor) {
		this.contentEncryptor = contentEncryptor;
	}
}
