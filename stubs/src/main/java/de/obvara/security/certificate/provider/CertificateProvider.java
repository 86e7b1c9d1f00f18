// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.tools.presentation.IPresentationSupport;

/**
 * Base of the certificate providers: a label for presentation and lookups built on
 * {@link #basicGetCertificates()}. {@link #get()} answers the provider of all registered
 * providers ({@link CertificateProviderRegistry}).
 */
public abstract class CertificateProvider implements ICertificateProvider, IPresentationSupport {

	/**
	 * @return the default provider: all registered certificate providers
	 */
	public static ICertificateProvider get() {
		return CertificateProviderRegistry.get();
	}

	private String label;

	protected CertificateProvider() {
		super();
	}

	/**
	 * @return all certificates of the provider
	 */
	protected abstract List<IX509Certificate> basicGetCertificates();

	public boolean containsCertificate(IX509Certificate certificate) {
		return basicGetCertificates().contains(certificate);
	}

	public String getDescription() {
		return getLabel();
	}

	public String getIconName() {
		return null;
	}

	public String getLabel() {
		return label;
	}

	public String getTip() {
		return getLabel();
	}

	public Iterator<IX509Certificate> lookupCertificates(IX509CertificateFilter filter) {
		return select(basicGetCertificates(), filter).iterator();
	}

	/**
	 * @return the certificates the filter accepts, each once if the filter asks so
	 */
	protected static List<IX509Certificate> select(Iterable<IX509Certificate> certificates,
			IX509CertificateFilter filter) {
		List<IX509Certificate> result = new ArrayList<IX509Certificate>();
		Set<IX509Certificate> seen = new LinkedHashSet<IX509Certificate>();
		for (IX509Certificate certificate : certificates) {
			if (filter != null && !filter.accept(certificate)) {
				continue;
			}
			if (filter != null && filter.isUnique() && !seen.add(certificate)) {
				continue;
			}
			result.add(certificate);
		}
		return result;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
