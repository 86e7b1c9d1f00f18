/*
 * Composite certificate provider that registers the certificate store environment's certificate
 * provider lazily. Registration happens on the first call to any of its overridden lookup methods
 * rather than at construction.
 */
package com.rentatix.security.certstore;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.provider.CompositeCertificateProvider;
import de.obvara.security.certificate.provider.ICertificateProvider;

import java.util.Iterator;
import java.util.List;

public class ManagedCertificateProvider extends CompositeCertificateProvider {

	private boolean initialized = false;

	public ManagedCertificateProvider() {
		super();
	}

	@Override
	public boolean containsCertificate(IX509Certificate certificate) {
		initialize();
		return super.containsCertificate(certificate);
	}

	@Override
	public List<ICertificateProvider> getCertificateProviders() {
		initialize();
		return super.getCertificateProviders();
	}

	/**
	 * Initialise the provider composite.
	 * <p>
	 * the delegating certificate providers have to be linked in here.
	 */
	synchronized protected void initialize() {
		if (initialized) {
			return;
		}
		// The flag is set before registering, so registration happens at most once. A re-entrant
		// call on the same thread during registration returns at once.
		initialized = true;
		registerCertificateProvider(CertificateStoreEnvironment.get().getCertificates());
	}

	@Override
	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter) {
		initialize();
		return super.lookupCertificates(filter);
	}

}
