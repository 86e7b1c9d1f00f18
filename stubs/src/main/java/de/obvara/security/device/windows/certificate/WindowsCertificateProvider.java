// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.windows.certificate;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.provider.ICertificateProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The certificate stores of the Windows host. Plain stand-in: there is no Windows here, so it
 * lists no stores and no certificates.
 */
public class WindowsCertificateProvider implements ICertificateProvider {

	private static final WindowsCertificateProvider ACTIVE = new WindowsCertificateProvider();

	public static WindowsCertificateProvider get() {
		return ACTIVE;
	}

	private boolean acceptTrustAnchors;

	public boolean containsCertificate(IX509Certificate certificate) {
		return false;
	}

	/**
	 * @return the stores of the host: none
	 */
	public List<WindowsCertificateProviderImpl> getProviders() {
		return new ArrayList<WindowsCertificateProviderImpl>();
	}

	public boolean isAcceptTrustAnchors() {
		return acceptTrustAnchors;
	}

	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter) {
		return Collections.emptyIterator();
	}

	public void setAcceptTrustAnchors(boolean acceptTrustAnchors) {
		this.acceptTrustAnchors = acceptTrustAnchors;
	}
}
