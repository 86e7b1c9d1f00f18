/*
 * Imports one in-memory certificate into the local keystores and reports the single resulting
 * entry. The certificate must be set before the import runs; the factory fills it from the
 * "certificate" argument.
 */
package com.rentatix.security.certstore.certs.entity;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.certstore.LocalKeyStores;
import com.rentatix.security.certstore.certs.CommonCertificateImporter;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;

import java.util.ArrayList;
import java.util.List;

public class SimpleCertificateImporter extends CommonCertificateImporter {

	/**
	 * Argument key the factory reads to fill the certificate.
	 */
	static public final String ARG_CERTIFICATE = "certificate";

	private IX509Certificate certificate;

	public SimpleCertificateImporter(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected List<IVirtualKeyStoreEntry> importCertificates() throws Exception {
		// The returned entry goes into a new mutable list; the certificate is passed on without a
		// null check here.
		IVirtualKeyStoreEntry entry = LocalKeyStores.get().setCertificate(getCertificate());
		List<IVirtualKeyStoreEntry> entries = new ArrayList<IVirtualKeyStoreEntry>();
		entries.add(entry);
		return entries;
	}

	public IX509Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(IX509Certificate certificate) {
		this.certificate = certificate;
	}

}
