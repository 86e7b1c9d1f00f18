package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.certstore.LocalKeyStores;
import com.rentatix.security.certstore.certs.FileBasedCertificateImporter;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.security.virtualkeystore.CERResolver;
import de.obvara.security.virtualkeystore.CommonVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.ICertificateResolver;
import de.obvara.security.virtualkeystore.IPrivateKeyResolver;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreCertificateEntry;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreIDEntry;
import de.obvara.security.virtualkeystore.JKSResolver;
import de.obvara.security.virtualkeystore.PEMResolver;
import de.obvara.security.virtualkeystore.PKCS12Resolver;
import de.obvara.security.virtualkeystore.PKCS7Resolver;
import de.obvara.security.virtualkeystore.VirtualKeyStoreCertificateEntry;
import de.obvara.security.virtualkeystore.VirtualKeyStoreIDEntry;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * A importer for certificates in keystores.
 */
public abstract class CommonKeystoreImporter extends
		FileBasedCertificateImporter {

	public static final String ARG_ALIASES = "aliases"; //$NON-NLS-1$
	public static final String ARG_STOREPASSWORD = "storePassword"; //$NON-NLS-1$

	private String[] aliases;
	private char[] storePassword;

	protected CommonKeystoreImporter(IProcessorFactory factory) {
		super(factory);
	}

	/**
	 * This method copies the certificate of the given
	 * {@link IVirtualKeyStoreIDEntry} to the local keystore and returns a new
	 * {@link IVirtualKeyStoreIDEntry} whose certificate resolver points to the
	 * local keystore, keeping the private key resolver and trust state of the
	 * given entry.
	 * 
	 * @param entry
	 * @return
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	protected IVirtualKeyStoreEntry copyPublicPart(IVirtualKeyStoreIDEntry entry)
			throws IOException, GeneralSecurityException {
		// Both casts assume the concrete entry classes; any other implementation throws
		// ClassCastException.
		VirtualKeyStoreIDEntry sourceEntry = (VirtualKeyStoreIDEntry) entry;
		VirtualKeyStoreCertificateEntry dstEntry = (VirtualKeyStoreCertificateEntry) LocalKeyStores
				.get().setCertificate(entry.getCertificate());
		VirtualKeyStoreIDEntry newEntry = new VirtualKeyStoreIDEntry();
		newEntry.setCertificateResolver(dstEntry.getCertificateResolver());
		// The private key still resolves from the source keystore; only the certificate moves into
		// the local store.
		newEntry.setPrivateKeyResolver(sourceEntry.getPrivateKeyResolver());
		newEntry.setTrusted(entry.isTrusted());
		return newEntry;
	}

	/**
	 * Create a certificateResolver for the given alias in the provided keystore
	 * 
	 * @param locator
	 *            the keystore locator
	 * @param alias
	 *            alias in the store
	 * @return a certificateResolver
	 */
	protected ICertificateResolver createCertificateResolver(ILocator locator,
			String alias) {
		// Stays null when the locator matches none of the known store types.
		ICertificateResolver r = null;
		if (KeyStoreFacade.isJKS(locator)) {
			r = new JKSResolver(locator.getFullName(), alias);
		} else if (KeyStoreFacade.isPKCS12(locator)) {
			PKCS12Resolver pR = new PKCS12Resolver(locator.getFullName());
			pR.setAlias(alias);
			pR.setPassword(getStorePassword());
			r = pR;
		} else if (KeyStoreFacade.isCER(locator)) {
			// CER and PEM resolvers are not given the alias; PKCS12 is the only type that gets the
			// store password.
			CERResolver cR = new CERResolver(locator.getFullName());
			r = cR;
		} else if (KeyStoreFacade.isPEM(locator)) {
			PEMResolver pR = new PEMResolver(locator.getFullName());
			r = pR;
		} else if (KeyStoreFacade.isPKCS7(locator)) {
			PKCS7Resolver pR = new PKCS7Resolver(locator.getFullName(), alias);
			r = pR;
		}
		return r;
	}

	/**
	 * Create an entry of the correct type. The returned entry could be either a
	 * {@link IVirtualKeyStoreIDEntry} or only a
	 * {@link IVirtualKeyStoreCertificateEntry}.
	 * 
	 * @return an entry of the correct type.
	 */
	protected abstract CommonVirtualKeyStoreEntry createEntry();

	/**
	 * Create a keyResolver for the given alias in the provided keystore
	 * 
	 * @param locator
	 *            the keystore locator
	 * @param alias
	 *            alias in the store
	 * @return a keyResolver
	 */
	protected IPrivateKeyResolver createKeyResolver(ILocator locator,
			String alias) {
		// Only JKS and PKCS12 stores yield a key resolver; every other type returns null.
		IPrivateKeyResolver r = null;
		if (KeyStoreFacade.isJKS(locator)) {
			r = new JKSResolver(locator.getFullName(), alias);
		} else if (KeyStoreFacade.isPKCS12(locator)) {
			PKCS12Resolver pR = new PKCS12Resolver(locator.getFullName());
			pR.setAlias(alias);
			pR.setPassword(getStorePassword());
			r = pR;
		}
		return r;
	}

	/**
	 * Customize an entry before it goes in the list. This method is meant for
	 * subclasses.
	 * 
	 * @param entry
	 * @param alias
	 * @param locator
	 */
	protected void customizeEntry(CommonVirtualKeyStoreEntry entry,
			String alias, ILocator locator) {
	}

	/**
	 * @return aliases
	 */
	public String[] getAliases() {
		return aliases;
	}

	/**
	 * Get all aliases for this type of keystore
	 * 
	 * @param store
	 *            the keystore retrieved using @link
	 *            {@link KeyStoreFacade#load(char[])}.
	 */
	protected abstract List<String> getAliases(KeyStoreFacade store);

	/**
	 * Get the password of this store.
	 * 
	 * @return password
	 */
	public char[] getStorePassword() {
		return storePassword;
	}

	@Override
	protected List<IVirtualKeyStoreEntry> importCertificates(ILocator locator)
			throws IOException, GeneralSecurityException {
		// load store using the password, and eventually get all
		// the proper alias
		KeyStoreFacade store = KeyStoreFacade.create(locator);
		// Given aliases skip loading the store. Only without them is the store opened with the
		// password to enumerate aliases. An empty array yields an empty result.
		String[] allAliases = getAliases();
		if (allAliases == null) {
			store.load(getStorePassword());
			// get all aliases matching the store password
			List<String> alias = getAliases(store);
			allAliases = alias.toArray(new String[alias.size()]);
		}
		List<IVirtualKeyStoreEntry> result = new ArrayList<IVirtualKeyStoreEntry>();
		for (int i = 0; i < allAliases.length; i++) {
			String alias = allAliases[i];
			// this certificate resolver is required in any case.
			CommonVirtualKeyStoreEntry entry = createEntry();
			// May be null for an unrecognized store type; the entry is added to the result
			// regardless.
			ICertificateResolver cResolver = createCertificateResolver(locator,
					alias);
			entry.setCertificateResolver(cResolver);
			// Runs after the certificate resolver is set, so subclasses can rely on it.
			customizeEntry(entry, alias, locator);
			result.add(entry);
		}
		return result;
	}

	@Override
	protected IVirtualKeyStoreEntry postProcess(
			IVirtualKeyStoreCertificateEntry entry) throws IOException,
			GeneralSecurityException {
		// The entry is copied here only when isCopy() is false and a password was given; otherwise
		// the superclass decides.
		if (!isCopy()) {
			// copy only if keystore was imported with a password
			if (getStorePassword() != null) {
				return copy(entry);
			}
		}
		return super.postProcess(entry);
	}

	@Override
	protected IVirtualKeyStoreEntry postProcess(IVirtualKeyStoreIDEntry entry)
			throws IOException, GeneralSecurityException {
		// For an ID entry only the certificate is copied; see copyPublicPart for what stays in the
		// source store.
		if (!isCopy()) {
			if (getStorePassword() != null) {
				// if the keystore was imported with a password, copy the
				// certificate to the local keystore and register the new
				// entry instead of the imported one.
				return copyPublicPart(entry);
			}
		}
		return super.postProcess(entry);
	}

	/**
	 * Set the alias list
	 * 
	 * @param aliases
	 */
	public void setAliases(String[] aliases) {
		// Kept by reference; null makes importCertificates load the store and enumerate all
		// aliases.
		this.aliases = aliases;
	}

	/**
	 * Provide a clear password for accessing the keystore. All related
	 * operations should be carried out using this store password.
	 * 
	 * @param storePassword
	 *            Provide a clear password for accessing the keystore.
	 */
	public void setStorePassword(char[] storePassword) {
		// Kept by reference; null is passed as-is to load and resolvers, and turns off copying in
		// postProcess.
		this.storePassword = storePassword;
	}
}
