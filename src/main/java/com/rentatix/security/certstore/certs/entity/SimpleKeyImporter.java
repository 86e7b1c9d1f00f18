/*
 * Imports a private key with its password and certificate chain into the local keystores and
 * returns the one resulting entry. The three values are set through the setters before
 * importCertificates runs; the factory fills them from the argument keys declared here.
 */
package com.rentatix.security.certstore.certs.entity;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.certstore.LocalKeyStores;
import com.rentatix.security.certstore.certs.CommonCertificateImporter;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

public class SimpleKeyImporter extends CommonCertificateImporter {

	static public final String ARG_PRIVATEKEY = "privateKey";

	/**
	 * The factory and the wizard's password page both go through this constant, so they agree on
	 * the key.
	 */
	static public final String ARG_PASSWORD = "passsword";

	static public final String ARG_CERTIFICATECHAIN = "certificateChain";

	private PrivateKey privateKey;

	private IX509PublicKeyCertificate[] certificateChain;

	/**
	 * The setter stores the caller's array reference without copying it.
	 */
	private char[] password;

	public SimpleKeyImporter(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected List<IVirtualKeyStoreEntry> importCertificates() throws Exception {
		IVirtualKeyStoreEntry entry = LocalKeyStores.get().setKey(getPrivateKey(), getPassword(),
				getCertificateChain());
		List<IVirtualKeyStoreEntry> entries = new ArrayList<IVirtualKeyStoreEntry>();
		entries.add(entry);
		return entries;
	}

	public IX509PublicKeyCertificate[] getCertificateChain() {
		return certificateChain;
	}

	public void setCertificateChain(IX509PublicKeyCertificate[] certificates) {
		this.certificateChain = certificates;
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}
}
