package com.rentatix.security.method.pkcs7.encryption;

import de.obvara.security.app.crypt.IEncryptedData;
import de.obvara.tools.locator.ILocator;

/**
 * The PKCS#7 enveloped data written by {@link PKCS7DocumentEncryptor}, with the content
 * encryption key that further recipients are added with.
 */
public class PKCS7EncryptedData implements IEncryptedData {

	private String algorithmName;

	private byte[] contentEncryptionKey;

	private final ILocator locator;

	public PKCS7EncryptedData(ILocator locator) {
		this.locator = locator;
	}

	public ILocator getLocator() {
		return locator;
	}

	public void setAlgorithmName(String algorithmName) {
		this.algorithmName = algorithmName;
	}

	public void setContentEncryptionKey(byte[] contentEncryptionKey) {
		this.contentEncryptionKey = contentEncryptionKey;
	}
}
