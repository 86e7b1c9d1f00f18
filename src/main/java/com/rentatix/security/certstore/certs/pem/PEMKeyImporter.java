/*
 * Imports a private key and its certificate from two PEM sources into the local key store as one
 * entry. The factory sets both locators and the password before the processor runs.
 * importCertificates then reads the certificate, reads the key pair through a password provider
 * backed by the same password, and stores the private key under that password with the certificate
 * as its one-element chain.
 */
package com.rentatix.security.certstore.certs.pem;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.certstore.LocalKeyStores;
import com.rentatix.security.certstore.certs.CommonCertificateImporter;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.openssl.PEMTools;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.tools.authenticate.IPasswordProvider;
import de.obvara.tools.locator.ILocator;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public class PEMKeyImporter extends CommonCertificateImporter {

	/**
	 * These keys are how the factory and the locator page exchange the two locators and the
	 * password through the wizard arguments.
	 */
	final static public String ARG_PRIVATEKEY_LOCATOR = "privateKeyLocator";

	final static public String ARG_CERTIFICATE_LOCATOR = "certificateLocator";

	final static public String ARG_PASSWORD = "passsword";

	private ILocator privateKeyLocator;

	private ILocator certificateLocator;

	private char[] password;

	public PEMKeyImporter(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	public ILocator getCertificateLocator() {
		return certificateLocator;
	}

	public char[] getPassword() {
		return password;
	}

	public ILocator getPrivateKeyLocator() {
		return privateKeyLocator;
	}

	/**
	 * Returns a list holding only the new entry; any read or store failure propagates as an
	 * exception to the caller.
	 */
	@Override
	protected List<IVirtualKeyStoreEntry> importCertificates() throws Exception {
		IX509PublicKeyCertificate publicKeyCertificate = PEMTools
				.readPEMCertificate(getCertificateLocator());
		KeyPair keyPair = PEMTools.readPEMKeyPair(getPrivateKeyLocator(),
				new IPasswordProvider() {
					public char[] getPassword() {
						return PEMKeyImporter.this.getPassword();
					}
				});
		IVirtualKeyStoreEntry entry = LocalKeyStores.get().setKey(keyPair.getPrivate(), getPassword(), new IX509PublicKeyCertificate[] {publicKeyCertificate});
		List<IVirtualKeyStoreEntry> result = new ArrayList<IVirtualKeyStoreEntry>();
		result.add(entry);
		return result;
	}

	public void setCertificateLocator(ILocator certificateLocator) {
		this.certificateLocator = certificateLocator;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public void setPrivateKeyLocator(ILocator privateKeyLocator) {
		this.privateKeyLocator = privateKeyLocator;
	}

}
