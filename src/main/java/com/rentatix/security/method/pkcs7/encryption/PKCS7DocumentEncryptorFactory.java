/*
 * Creates PKCS7DocumentEncryptor instances for a document, using its PKCS7Document adapter when
 * one exists, and gives each one a symmetric content encryptor. The encryptor is chosen from the
 * call arguments first, then from the stored preference, then from the registry handler for a
 * fixed algorithm OID. preferencesInit also writes that default OID into fresh preferences.
 */
package com.rentatix.security.method.pkcs7.encryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.document.pkcs7.PKCS7Document;
import com.rentatix.security.app.encryption.DeviceBasedDocumentEncryptor;
import com.rentatix.security.app.encryption.DeviceBasedDocumentEncryptorFactory;

import de.obvara.security.app.crypt.symmetric.common.ISymmetricCryptHandler;
import de.obvara.security.app.crypt.symmetric.common.SymmetricCryptHandlerRegistry;
import de.obvara.tools.adapter.AdapterTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.reflect.ObjectCreationException;

public class PKCS7DocumentEncryptorFactory extends
		DeviceBasedDocumentEncryptorFactory {

	static public final String ID = PKCS7DocumentEncryptorFactory.class
			.getName();

	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Serves both as the preference seed in preferencesInit and as the last fallback when a
	 * content encryptor is chosen.
	 */
	static public ISymmetricCryptHandler getDefaultEncryptor() {
		return SymmetricCryptHandlerRegistry.get().lookupHandler(
				"2.16.840.1.101.3.4.1.2"); //$NON-NLS-1$
	}

	@Override
	protected DeviceBasedDocumentEncryptor basicCreateEncryptor(
			IDocument document, IArgs args) throws ObjectCreationException {
		// When the document has no PKCS7Document adapter, the original document is passed on
		// unchanged.
		PKCS7Document adapter = (PKCS7Document) AdapterTools.getAdapter(
				document, PKCS7Document.class);
		if (adapter != null) {
			document = adapter;
		}
		PKCS7DocumentEncryptor encryptor = new PKCS7DocumentEncryptor(this,
				document);
		encryptor.setContentEncryptor(getDataEncryptor(args));
		return encryptor;
	}

	protected ISymmetricCryptHandler getDataEncryptor(IArgs args)
			throws ObjectCreationException {
		// A call argument wins over the preference, and the stored preference, an OID string, wins
		// over the default handler's OID, which is only the fallback given to get.
		return PKCS7DocumentEncryptor
				.getContentEncryptor(
						args,
						getPreferences().get(
								PKCS7DocumentEncryptor.ARG_CONTENTENCRYPTOR,
								getDefaultEncryptor().getAlgorithmOID()));
	}

	@Override
	public String getDescription() {
		return Msg.getString("PKCS7DocumentEncryptorFactory.Description"); //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("PKCS7DocumentEncryptorFactory.Label"); //$NON-NLS-1$
	}

	@Override
	protected void preferencesInit(IPreferences preferences) {
		super.preferencesInit(preferences);
		// Seeds the preference only when the registry resolves the default handler.
		if (getDefaultEncryptor() != null) {
			preferences.put(PKCS7DocumentEncryptor.ARG_CONTENTENCRYPTOR,
					getDefaultEncryptor().getAlgorithmOID());
		}
	}
}
