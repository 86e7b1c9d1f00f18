package com.rentatix.security.certstore.windows;

import com.rentatix.security.certstore.CertificateGroupNode;
import com.rentatix.security.certstore.DefaultCertificateNode;
import com.rentatix.security.certstore.ICertificateNode;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.device.windows.certificate.WindowsCertificateProviderImpl;

import java.util.Iterator;

/**
 * The group of the certificate store showing the certificates of one Windows certificate store.
 * It is not saved and may not be changed; refresh reads the certificates anew.
 */
public class WindowsCertificateGroupNode extends CertificateGroupNode {

	private final WindowsCertificateProviderImpl certificateProvider;

	public WindowsCertificateGroupNode(WindowsCertificateProviderImpl certificateProvider, String label) {
		super(true);
		this.certificateProvider = certificateProvider;
		setName(label);
		setImmutable(true);
		refresh();
	}

	public WindowsCertificateProviderImpl getCertificateProvider() {
		return certificateProvider;
	}

	@Override
	public void refresh() {
		for (ICertificateNode child : getChildren()) {
			removeChild(child);
		}
		for (Iterator<IX509Certificate> it = certificateProvider.lookupCertificates(AllCertificateFilter.UNIQUE); it
				.hasNext();) {
			addChild(new DefaultCertificateNode(it.next()));
		}
	}
}
