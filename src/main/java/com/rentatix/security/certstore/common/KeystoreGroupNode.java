/*
 * Backs a dynamic group with a java.security.KeyStore, reading aliases, certificates, private keys
 * and key-entry flags from the store for each alias. A KeyStoreException becomes an empty alias
 * list, a null certificate or false, so the tree degrades instead of failing. Trust stays abstract
 * for subclasses to decide.
 */
package com.rentatix.security.certstore.common;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.collection.EmptyIterator;
import de.obvara.tools.collection.EnumerationIterator;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.logging.Logger;

abstract public class KeystoreGroupNode extends
		DynamicCertificateGroupNode {
	@SuppressWarnings("unused")
	private static final Logger Log = PACKAGE.Log;
	
	private KeyStore keyStore;

	protected KeystoreGroupNode(KeyStore keyStore) {
		super();
		this.keyStore = keyStore;
	}

	@Override
	protected Iterator<String> aliases() {
		try {
			return new EnumerationIterator<String>(getKeyStore().aliases());
		} catch (KeyStoreException e) {
			// With no aliases, synchChildren removes every existing child.
			return EmptyIterator.UNIQUE;
		}
	}

	@Override
	protected IX509Certificate getCertificate(String alias) {
		try {
			// The cast assumes X.509 entries, so a certificate of another type throws
			// ClassCastException here.
			return CertificateTools.wrapJDKCert((X509Certificate)getKeyStore().getCertificate(alias));
		} catch (KeyStoreException e) {
			return null;
		}
	}

	public KeyStore getKeyStore() {
		return keyStore;
	}

	@Override
	protected PrivateKey getPrivateKey(String alias, char[] password) throws IOException, GeneralSecurityException  {
		// Unlike the other lookups, errors here propagate, such as UnrecoverableKeyException for a
		// wrong password; a non-private key entry fails the cast.
		return (PrivateKey)keyStore.getKey(alias, password);
	}

	@Override
	protected boolean isKeyEntry(String alias) {
		try {
			return getKeyStore().isKeyEntry(alias);
		} catch (KeyStoreException e) {
			return false;
		}
	}

}
