// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.windows.certificate;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.provider.CertificateProvider;

import java.util.Collections;
import java.util.List;

/**
 * One certificate store of the Windows host. Plain stand-in: there is no Windows here, so a store
 * holds no certificates.
 */
public class WindowsCertificateProviderImpl extends CertificateProvider {

	public WindowsCertificateProviderImpl(String label) {
		super();
		setLabel(label);
	}

	@Override
	protected List<IX509Certificate> basicGetCertificates() {
		return Collections.emptyList();
	}
}
