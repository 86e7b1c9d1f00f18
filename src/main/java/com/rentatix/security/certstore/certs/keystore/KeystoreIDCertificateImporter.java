/*
 * Imports identity entries, meaning certificates that have a private key, from a keystore. Each
 * entry gets a resolver for the private key, built from the source keystore locator and the alias.
 * Two passwords are held: one to read the key, and one to store the entry, which falls back to the
 * first and then to the store password.
 */
package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.security.virtualkeystore.CommonVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.VirtualKeyStoreIDEntry;
import de.obvara.tools.locator.ILocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeystoreIDCertificateImporter extends CommonKeystoreImporter {

	/**
	 * Arg keys that KeystoreIDCertificateImporterFactory reads to fill the two password fields.
	 */
	public static final String ARG_IDPASSWORD = "idPassword"; //$NON-NLS-1$
	public static final String ARG_IDPASSWORDNEW = "idPasswordNew"; //$NON-NLS-1$

	private char[] idPassword;
	private char[] idPasswordNew;

	public KeystoreIDCertificateImporter(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	@Override
	protected CommonVirtualKeyStoreEntry createEntry() {
		VirtualKeyStoreIDEntry idEntry = new VirtualKeyStoreIDEntry();
		return idEntry;
	}

	/**
	 * The cast is valid because createEntry in this class always returns a VirtualKeyStoreIDEntry.
	 */
	@Override
	protected void customizeEntry(CommonVirtualKeyStoreEntry entry,
			String alias, ILocator keystoreLocator) {
		((VirtualKeyStoreIDEntry) entry)
				.setPrivateKeyResolver(createKeyResolver(keystoreLocator, alias));
	}

	@Override
	protected List<String> getAliases(KeyStoreFacade keyStoreFacade) {
		List<String> result = new ArrayList<String>();
		X509CertificateSelector certificateSelector = new X509CertificateSelector();
		// Only aliases whose certificate has a private key are taken, so entries without a key are
		// never imported as identities.
		certificateSelector.setHasPrivateKey(true);
		Iterator<String> iterator = keyStoreFacade.getKeyProvider().aliases(certificateSelector);
		while (iterator.hasNext()) {
			result.add(iterator.next());
		}
		return result;
	}

	public char[] getIdPassword() {
		return idPassword;
	}

	/**
	 * Return the new password. If it is not set explicitly, the original
	 * idPassword is used, or else the store password.
	 * 
	 * @return new password used to store the idEntry
	 */
	public char[] getIdPasswordNew() {
		// The fallback result is stored in the field, so after the first call a later
		// setIdPassword no longer changes it. For example, with no new password and no ID password
		// but a store password, the store password is returned and kept from then on.
		if (idPasswordNew == null) {
			idPasswordNew = getIdPassword();
		}
		if (idPasswordNew == null) {
			idPasswordNew = getStorePassword();
		}
		return idPasswordNew;
	}

	public void setIdPassword(char[] idPassword) {
		this.idPassword = idPassword;
	}

	public void setIdPasswordNew(char[] idPasswordNew) {
		this.idPasswordNew = idPasswordNew;
	}

}
