/*
 * Base importer that reads entries from each configured locator and, when copying is on, stores
 * them in LocalKeyStores. importCertificates calls the abstract per-locator importCertificates for
 * each locator, then runs postProcess over the combined list. IO and security errors from the two
 * stages are rethrown as plain Exceptions, carrying the ErrorImport or the ErrorCopy message.
 * postProcess dispatches on the entry type, and certificate entries and ID entries each have their
 * own copy path. The ID path unlocks the private key with getIdPassword and protects it again with
 * getIdPasswordNew, and subclasses can override both.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.certstore.LocalKeyStores;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreCertificateEntry;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreIDEntry;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * A base implementation of a certificate file importer.
 */
public abstract class FileBasedCertificateImporter extends CommonCertificateImporter implements
		IFileBasedCertificateImporter {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Set by the factory and may be null.
	 */
	private ILocator[] locators;

	/**
	 * False until setCopy is called. FileBasedCertificateImporterFactory sets it from the "copy"
	 * arg, which defaults to true there.
	 */
	private boolean copy;

	/**
	 * Create an importer based on <i>factory </i>.
	 */
	public FileBasedCertificateImporter(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected List<IVirtualKeyStoreEntry> importCertificates() throws Exception {
		List result = new ArrayList();
		try {
			// scan
			ILocator[] locators = getLocators();
			// A null array gives an empty result. Results from all locators are
			// joined in locator order.
			if (locators != null) {
				for (ILocator locator : locators) {
					result.addAll(importCertificates(locator));
				}
			}
		} catch (GeneralSecurityException e) {
			// The cause is kept, so the original security or IO error can still be reached from
			// the thrown Exception.
			String string = Msg.getString("FileBasedCertificateImporter.ErrorImport");
			throw new Exception(string, e);
		} catch (IOException e) {
			String string = Msg.getString("FileBasedCertificateImporter.ErrorImport");
			throw new Exception(string, e);
		}
		// copy if not told otherwise
		if (result != null) {
			try {
				result = postProcess(result);
			} catch (GeneralSecurityException e) {
				// Wrapped the same way as in the scan, but with the ErrorCopy message, so the two
				// stages can be told apart.
				String string = Msg.getString("FileBasedCertificateImporter.ErrorCopy");
				throw new Exception(string, e);
			} catch (IOException e) {
				String string = Msg.getString("FileBasedCertificateImporter.ErrorCopy");
				throw new Exception(string, e);
			}
		}
		return result;
	}

	protected List<IVirtualKeyStoreEntry> postProcess(List<IVirtualKeyStoreEntry> filled)
			throws IOException, GeneralSecurityException {
		List<IVirtualKeyStoreEntry> result = new ArrayList<IVirtualKeyStoreEntry>();
		// The output keeps the input's order and size. An entry of neither known type becomes a
		// null element rather than being removed.
		for (IVirtualKeyStoreEntry entry : filled) {
			result.add(postProcess(entry));
		}
		return result;
	}

	protected IVirtualKeyStoreEntry postProcess(IVirtualKeyStoreEntry entry)
			throws IOException, GeneralSecurityException {
		// The certificate check comes first, so an entry that implements both interfaces takes the
		// certificate path.
		if (entry instanceof IVirtualKeyStoreCertificateEntry) {
			return postProcess((IVirtualKeyStoreCertificateEntry) entry);
		} else if (entry instanceof IVirtualKeyStoreIDEntry) {
			return postProcess((IVirtualKeyStoreIDEntry) entry);
		}
		return null;
	}

	protected IVirtualKeyStoreEntry postProcess(IVirtualKeyStoreCertificateEntry entry)
			throws IOException, GeneralSecurityException {
		if (isCopy()) {
			return copy(entry);
		}
		return entry;
	}

	protected IVirtualKeyStoreEntry copy(IVirtualKeyStoreCertificateEntry entry)
			throws IOException, GeneralSecurityException {
		// LocalKeyStores returns the new entry, and only the trusted flag is carried over from the
		// source entry.
		IVirtualKeyStoreEntry result = LocalKeyStores.get().setCertificate(entry.getCertificate());
		result.setTrusted(entry.isTrusted());
		return result;
	}

	protected IVirtualKeyStoreEntry copy(IVirtualKeyStoreIDEntry entry) throws IOException,
			GeneralSecurityException {
		// The key is unlocked with getIdPassword (null when there is none) and stored under
		// getIdPasswordNew. Its chain has one element: the entry's certificate cast to
		// IX509PublicKeyCertificate.
		return LocalKeyStores.get().setKey(
				entry.getPrivateKey(getIdPassword() == null ? null : new String(getIdPassword())),
				getIdPasswordNew(),
				new IX509PublicKeyCertificate[] { (IX509PublicKeyCertificate) entry
						.getCertificate() });

	}

	protected IVirtualKeyStoreEntry postProcess(IVirtualKeyStoreIDEntry entry) throws IOException,
			GeneralSecurityException {
		if (isCopy()) {
			return copy(entry);
		}
		return entry;
	}

	/**
	 * Returns null here, so the private key is read with a null password unless a subclass
	 * supplies one.
	 */
	protected char[] getIdPassword() {
		return null;
	}

	/**
	 * Also null here; a subclass supplies the password for the copied key.
	 */
	protected char[] getIdPasswordNew() {
		return null;
	}

	public ILocator[] getLocators() {
		return locators;
	}

	/**
	 * Import certificates with the importer's native datatype and return a
	 * list with an entry for each certificate.
	 * 
	 * @return A list of
	 *         {@link de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry IVirtualKeyStoreEntry}
	 *         objects.
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	protected abstract List<IVirtualKeyStoreEntry> importCertificates(ILocator locator)
			throws IOException, GeneralSecurityException;

	/**
	 * Returns the copy.
	 * 
	 * @return Returns the copy.
	 */
	public boolean isCopy() {
		return copy;
	}

	/**
	 * Set the copy.
	 * 
	 * @param copy
	 *            The copy to set.
	 */
	public void setCopy(boolean copy) {
		this.copy = copy;
	}

	public void setLocators(ILocator[] locators) {
		this.locators = locators;
	}

}
