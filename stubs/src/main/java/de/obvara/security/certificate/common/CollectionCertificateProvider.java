// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.common;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.provider.CertificateProvider;

/**
 * The certificates of a fixed collection. JDK {@link X509Certificate}s in the collection are
 * wrapped; other objects are left out.
 */
public class CollectionCertificateProvider extends CertificateProvider {

	private final List<IX509Certificate> certificates = new ArrayList<IX509Certificate>();

	public CollectionCertificateProvider(Collection<?> certificates) {
		super();
		for (Object o : certificates) {
			if (o instanceof IX509Certificate) {
				this.certificates.add((IX509Certificate) o);
			} else if (o instanceof X509Certificate) {
				this.certificates.add(CertificateTools.wrapJDKCert((X509Certificate) o));
			}
		}
	}

	@Override
	protected List<IX509Certificate> basicGetCertificates() {
		return certificates;
	}
}
