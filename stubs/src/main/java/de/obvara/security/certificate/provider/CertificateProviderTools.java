// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.filter.standard.X509CertificateSelectorSerializer;
import de.obvara.tools.functor.IArgs;

/**
 * Reads certificates and providers from processor arguments.
 */
public class CertificateProviderTools {

	/**
	 * The argument may hold an {@link IX509Certificate}, a JDK {@link X509Certificate} or a
	 * serialized {@link X509CertificateSelector} (an identifier), which is looked up in the
	 * provider.
	 * 
	 * @return the certificate, or null when the argument is missing or nothing matches
	 * @throws IllegalArgumentException
	 *             when the argument holds something else
	 */
	public static IX509Certificate getCertificate(IArgs args, String name,
			ICertificateProvider provider) {
		Object value = args.get(name);
		if (value == null || value instanceof IX509Certificate) {
			return (IX509Certificate) value;
		}
		if (value instanceof X509Certificate) {
			return CertificateTools.wrapJDKCert((X509Certificate) value);
		}
		if (value instanceof String && provider != null) {
			X509CertificateSelector selector;
			try {
				selector = new X509CertificateSelectorSerializer().deserialize((String) value);
			} catch (IOException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
			Iterator<IX509Certificate> it = provider.lookupCertificates(selector);
			return it.hasNext() ? it.next() : null;
		}
		throw new IllegalArgumentException("'" + name + "' is no certificate"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the provider held by the argument, or the default when the argument holds none
	 */
	public static ICertificateProvider getCertificateProvider(IArgs args, String name,
			ICertificateProvider defaultProvider) {
		Object value = args.get(name);
		if (value instanceof ICertificateProvider) {
			return (ICertificateProvider) value;
		}
		return defaultProvider;
	}

	private CertificateProviderTools() {
	}
}
