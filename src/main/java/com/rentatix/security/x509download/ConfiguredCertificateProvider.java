/*
 * Certificate provider that passes lookups to the provider held by the shared
 * X509DownloadEnvironment, but only while certificate download is enabled there. Lookups whose
 * selector asks for a private key or for trusted certificates return nothing. Found certificates
 * are collected into a list and, if the environment says so, imported into the local certificate
 * store before they are returned.
 */
package com.rentatix.security.x509download;

import com.rentatix.security.certstore.CertificateStoreImplTools;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.common.CommonCertificateProvider;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.filter.IX509CertificateSelector;
import de.obvara.tools.collection.EmptyIterator;
import de.obvara.tools.collection.ListTools;
import de.obvara.tools.message.MessageBundle;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ConfiguredCertificateProvider extends CommonCertificateProvider {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public ConfiguredCertificateProvider() {
		super();
	}

	public boolean containsCertificate(IX509Certificate cert) {
		if (!X509DownloadEnvironment.get().isDownloadCertificates()) {
			return false;
		}
		return X509DownloadEnvironment.get().getProvider().containsCertificate(cert);
	}

	@Override
	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter selector) {
		if (!X509DownloadEnvironment.get().isDownloadCertificates()) {
			return EmptyIterator.UNIQUE;
		}
		// A selector whose hasPrivateKey or isTrusted is set to true gets an empty result; null or
		// false lets the lookup go on.
		if (selector instanceof IX509CertificateSelector) {
			IX509CertificateSelector iselector = (IX509CertificateSelector) selector;
			if (!(iselector.hasPrivateKey() == null)) {
				if (iselector.hasPrivateKey()) {
					return EmptyIterator.UNIQUE;
				}
			}
			if (!(iselector.isTrusted() == null)) {
				if (iselector.isTrusted()) {
					return EmptyIterator.UNIQUE;
				}
			}
		}

		// Collecting into a list lets the same certificates be both imported and returned, since
		// an iterator can be walked only once.
		List col = ListTools.collect(X509DownloadEnvironment.get().getProvider().lookupCertificates(selector));
		storeCertificates(col);
		return col.iterator();
	}

	protected void storeCertificates(Collection<IX509Certificate> col) {
		if (!X509DownloadEnvironment.get().isStoreDownloadedCertificates()) {
			return;
		}
		String groupName = Msg.getString("ConfiguredCertificateProvider.groupNameDownloadedCerts"); //$NON-NLS-1$
		// A failed import is printed and skipped, so one bad certificate stops neither the others
		// nor the lookup; all imports go to one group named from the message bundle.
		for (Iterator iter = col.iterator(); iter.hasNext();) {
			IX509Certificate cert = (IX509Certificate) iter.next();
			try {
				CertificateStoreImplTools.importCertificate(cert, groupName, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
