// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider.standard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.provider.CertificateProviderRegistry;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.tl.TrustedListManager;

/**
 * The trusted certificates: the certificates of all registered providers
 * ({@link CertificateProviderRegistry}) looked up with a trusted-only filter. Providers that know
 * a trust flag per certificate (the virtual keystore) answer only trusted ones; the others (e.g.
 * the trust repository's root keystores) hold trusted certificates only.
 */
public class TrustedCertificateProvider implements ICertificateProvider {

	/**
	 * Wraps a filter, asking for trusted certificates only.
	 */
	public static class TrustedFilter implements IX509CertificateFilter {

		private final IX509CertificateFilter delegate;

		public TrustedFilter(IX509CertificateFilter delegate) {
			super();
			this.delegate = delegate;
		}

		public boolean accept(IX509Certificate certificate) {
			return delegate == null || delegate.accept(certificate);
		}

		public IX509CertificateFilter getDelegate() {
			return delegate;
		}

		public boolean isUnique() {
			return delegate == null || delegate.isUnique();
		}
	}

	private static final TrustedCertificateProvider ACTIVE = new TrustedCertificateProvider();

	public static ICertificateProvider get() {
		return ACTIVE;
	}

	/**
	 * @return true when the filter asks for trusted certificates only
	 */
	public static boolean isTrustedOnly(IX509CertificateFilter filter) {
		return filter instanceof TrustedFilter;
	}

	/**
	 * @return the filter inside a trusted-only filter, or the filter itself
	 */
	public static IX509CertificateFilter unwrap(IX509CertificateFilter filter) {
		while (filter instanceof TrustedFilter) {
			filter = ((TrustedFilter) filter).getDelegate();
		}
		return filter;
	}

	protected TrustedCertificateProvider() {
		super();
	}

	public boolean containsCertificate(IX509Certificate certificate) {
		Iterator<IX509Certificate> it = lookupCertificates(null);
		while (it.hasNext()) {
			if (it.next().equals(certificate)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The trusted certificates of the registered providers, and those of the trusted lists
	 * ({@link TrustedListManager}).
	 */
	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter) {
		Iterator<IX509Certificate> registered = CertificateProviderRegistry.get().lookupCertificates(
				filter instanceof TrustedFilter ? filter : new TrustedFilter(filter));
		ICertificateProvider trustedLists = TrustedListManager.get();
		if (trustedLists == null) {
			return registered;
		}
		List<IX509Certificate> result = new ArrayList<IX509Certificate>();
		registered.forEachRemaining(result::add);
		trustedLists.lookupCertificates(unwrap(filter)).forEachRemaining(result::add);
		return result.iterator();
	}
}
