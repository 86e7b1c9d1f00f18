/*
 * Changes the password of one private-key entry in a keystore file. The keystore is loaded through
 * a facade with the old store password. The entry is put back with the same key and chain under
 * the new key password, and the whole store is written back to the locator. If no key alias is
 * found, the method returns and nothing is written.
 */
package com.rentatix.security.tools.password.keystore;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.tools.password.FileBasedPasswordChanger;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.security.virtualkeystore.CommonVirtualKeyStoreEntry;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class KeystorePasswordChanger extends FileBasedPasswordChanger {
	/**
	 * These are the argument keys the factory reads the alias and the store passwords from.
	 */
	public static final String ARG_ALIAS = "alias"; //$NON-NLS-1$
	public static final String ARG_OLDSTOREPASSWORD = "storePassword"; //$NON-NLS-1$
	public static final String ARG_NEWSTOREPASSWORD = "newStorePassword"; //$NON-NLS-1$

	private String alias;
	private char[] oldStorePassword;
	private char[] newStorePassword;

	protected KeystorePasswordChanger(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void changePassword(char[] oldPassword, char[] password,
			ILocator keyStoreLocator) throws IOException,
			GeneralSecurityException {
		KeyStoreFacade keyStoreFacade = KeyStoreFacade
				.create(keyStoreLocator);
		// load the keystore
		keyStoreFacade.load(getOldStorePassword());
		KeyStore keyStore = keyStoreFacade.getKeyStore();
		String alias = null;
		String keyStoreAlias = getAlias();
		// An explicit alias wins; otherwise the first key entry in the keystore's alias
		// enumeration is used, and certificate-only entries are skipped.
		if (keyStoreAlias != null) {
			alias = keyStoreAlias;
		} else {
			// fall back to the first key entry
			Enumeration e = keyStore.aliases();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				if (keyStore.isKeyEntry(name)) {
					alias = name;
					break;
				}
			}
		}
		// Either return ends the run without writing, and basicRun still reports success.
		if (alias == null) {
			return;
		}
		if (keyStoreFacade.getKey(alias) == null) {
			return;
		}
		// re-enter the key under the new password
		PrivateKey key = (PrivateKey) keyStore.getKey(alias, getOldPassword());
		Certificate[] chain = keyStore.getCertificateChain(alias);
		keyStore.deleteEntry(alias);
		keyStore.setKeyEntry(alias, key, getNewPassword(), chain);

		char[] storePassword = null;
		// An empty or missing new store password keeps the old one: a null new password and an old
		// password "x" write the store with "x". Formats without a store password are written with
		// an empty array.
		if (keyStoreFacade.needsKeyStorePassword()) {
			storePassword = getNewStorePassword();
			if (storePassword == null || storePassword.length == 0) {
				storePassword = getOldStorePassword();
			}
		}
		else {
			storePassword = new char[0];
		}
		writeKeyStore(keyStore, storePassword);
	}

	protected void customizeEntry(CommonVirtualKeyStoreEntry entry,
			String password, ILocator keyStoreLocator) {
	}

	public String getAlias() {
		return alias;
	}

	public char[] getNewStorePassword() {
		return newStorePassword;
	}

	public char[] getOldStorePassword() {
		return oldStorePassword;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setNewStorePassword(char[] newStoreId) {
		this.newStorePassword = newStoreId;
	}

	public void setOldStorePassword(char[] oldStorePassword) {
		this.oldStorePassword = oldStorePassword;
	}

	protected void writeKeyStore(KeyStore keyStore, char storeId[])
			throws GeneralSecurityException, IOException {
		// The output stream is closed in the finally block even when store throws.
		OutputStream outputStream = null;
		try {
			outputStream = getLocator().getOutputStream();
			keyStore.store(outputStream, storeId);
		} finally {
			StreamTools.close(outputStream);
		}
	}
}
