/*
 * Writes into local key stores either a single certificate, or a private key with its password and
 * an array of public key certificates. Each call returns the resulting virtual key store entry,
 * and may fail with security or I/O errors.
 */
package com.rentatix.security.certstore;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

public interface ILocalKeyStores {

	public IVirtualKeyStoreEntry setCertificate(IX509Certificate cert) throws GeneralSecurityException, IOException;

	public IVirtualKeyStoreEntry setKey(PrivateKey key, char[] passwd, IX509PublicKeyCertificate[] cert)
			throws GeneralSecurityException, IOException;

}
