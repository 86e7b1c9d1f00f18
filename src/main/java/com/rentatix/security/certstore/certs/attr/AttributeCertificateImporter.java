/*
 * Turns one file locator into virtual keystore entries. A file that KeyStoreFacade recognises as
 * CER yields a single certificate entry whose certificate comes from a resolver built on the
 * file's full name, and any other file yields an empty list.
 */
package com.rentatix.security.certstore.certs.attr;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.certstore.certs.FileBasedCertificateImporter;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.security.virtualkeystore.CERResolver;
import de.obvara.security.virtualkeystore.CommonVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.VirtualKeyStoreCertificateEntry;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AttributeCertificateImporter extends FileBasedCertificateImporter {

	public AttributeCertificateImporter(IProcessorFactory factory) {
		super(factory);
	}

	protected CommonVirtualKeyStoreEntry createEntry() {
		return new VirtualKeyStoreCertificateEntry();
	}

	@Override
	protected List<IVirtualKeyStoreEntry> importCertificates(ILocator locator) throws IOException,
			GeneralSecurityException {
		if (!KeyStoreFacade.isCER(locator)) {
			// Non-CER input is not an error; an empty, immutable list means nothing to import.
			return Collections.emptyList();
		}
		List<IVirtualKeyStoreEntry> entries = new ArrayList<IVirtualKeyStoreEntry>();
		VirtualKeyStoreCertificateEntry entry = new VirtualKeyStoreCertificateEntry();
		// The certificate is supplied through a resolver on the locator's full name rather than
		// set on the entry directly.
		entry.setCertificateResolver(new CERResolver(locator.getFullName()));
		entries.add(entry);
		return entries;
	}

}
