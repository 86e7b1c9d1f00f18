/*
 * Writes one certificate to the chosen target, either as an entry in a keystore or as the
 * certificate's raw encoded bytes. basicRun writes and then reports success through ok().
 * writeCertificate first settles append versus overwrite. Append is considered only for a
 * public-key certificate going to a JKS locator. Otherwise, with overwrite off, the locator is
 * passed through makeUnique. Public-key certificates always go through the keystore path; all
 * others are written plain.
 */
package com.rentatix.security.certificate.export.certificate;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.certificate.export.StreamCertificateExporter;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class CertificateExporter extends StreamCertificateExporter {

	public CertificateExporter(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() throws Exception {
		// Exceptions from writing propagate out of basicRun; ok() is reached only after a
		// successful write.
		writeCertificate(getCertificate(), getLocator());
		ok();
	}

	protected void writeCertificate(IX509Certificate certificate,
			ILocator locator) throws GeneralSecurityException, IOException {
		// handle append/overwrite feature
		boolean append = false;
		// Both conditions must hold, so a plain certificate or a non-JKS target always takes the
		// non-append branch.
		if (certificate instanceof IX509PublicKeyCertificate
				&& KeyStoreFacade.isJKS(locator)) {
			append = isAppend();
		}
		if (!append) {
			// overwrite
			if (!isOverwrite()) {
				locator = makeUnique(locator);
			}
		}
		//write depending on type
		if (certificate instanceof IX509PublicKeyCertificate) {
			// A public-key certificate aimed at a non-JKS target still goes here, with append
			// false, so a fresh store is created for that locator.
			writeKeystore((IX509PublicKeyCertificate) certificate, locator, append);
		} else {
			writePlain(certificate, locator);
		}
	}

	protected void writeKeystore(IX509PublicKeyCertificate certificate,
			ILocator locator, boolean append) throws GeneralSecurityException,
			IOException {
		KeyStoreFacade facade = KeyStoreFacade.create(locator);
		// Append with a target that does not exist yet falls back to creating an empty store.
		if (append && locator.exists()) {
			// load existing keystores
			facade.load();
		} else {
			facade.create();
		}
		KeyStore keyStore = facade.getKeyStore();
		// The alias is the subject label; an existing trusted-certificate entry with that alias is
		// replaced by setCertificateEntry.
		String alias = CertificateTools.getSubjectLabel(certificate);
		keyStore.setCertificateEntry(alias, certificate.toJavaCertificate());

		OutputStream os = null;
		try {
			os = locator.getOutputStream();
			// The store is saved with an empty password.
			keyStore.store(os, new char[0]);
		} finally {
			StreamTools.close(os);
		}
	}

	protected void writePlain(IX509Certificate certificate, ILocator locator)
			throws GeneralSecurityException, IOException {
		OutputStream os = null;
		try {
			os = locator.getOutputStream();
			// Writes exactly the bytes from getEncoded, with no header or wrapping added here.
			os.write(certificate.getEncoded());
		} finally {
			StreamTools.close(os);
		}
	}

}
