/*
 * Imports plain certificate entries from a keystore. For every unique certificate alias, the
 * keystore base class gets a certificate-type virtual keystore entry from createEntry.
 */
package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.security.virtualkeystore.CommonVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.VirtualKeyStoreCertificateEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeystoreCertificateImporter extends CommonKeystoreImporter {

	public KeystoreCertificateImporter(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	@Override
	protected CommonVirtualKeyStoreEntry createEntry() {
		VirtualKeyStoreCertificateEntry entry = new VirtualKeyStoreCertificateEntry();
		return entry;
	}

	@Override
	protected List<String> getAliases(KeyStoreFacade keyStoreFacade) {
		List<String> result = new ArrayList<String>();
		Iterator<String> iterator = keyStoreFacade.getCertificateProvider().aliases(AllCertificateFilter.UNIQUE);
		while (iterator.hasNext()) {
			result.add(iterator.next());
		}
		return result;
	}

}
