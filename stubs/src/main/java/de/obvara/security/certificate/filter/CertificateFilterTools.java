// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.filter;

import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.filter.standard.X509CertificateSelectorSerializer;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

/**
 * Certificate filters from arguments.
 */
public class CertificateFilterTools {

	/**
	 * The filter the argument names: a filter as it is, a certificate as the selector of exactly
	 * that certificate, a string as a serialized selector, null as null.
	 * 
	 * @throws ObjectCreationException
	 *             if the value names no filter
	 */
	public static IX509CertificateFilter getCertificateFilter(IArgs args, String name)
			throws ObjectCreationException {
		Object value = args.get(name);
		if (value == null || value instanceof IX509CertificateFilter) {
			return (IX509CertificateFilter) value;
		}
		if (value instanceof IX509PublicKeyCertificate) {
			return X509CertificateSelector.createFrom((IX509PublicKeyCertificate) value);
		}
		if (value instanceof IX509AttributeCertificate) {
			return X509CertificateSelector.createFrom((IX509AttributeCertificate) value);
		}
		if (value instanceof String) {
			try {
				return new X509CertificateSelectorSerializer().deserialize((String) value);
			} catch (IOException e) {
				throw new ObjectCreationException(e);
			}
		}
		throw new ObjectCreationException("arg '" + name + "' is no certificate filter: " //$NON-NLS-1$ //$NON-NLS-2$
				+ value.getClass().getName());
	}

	private CertificateFilterTools() {
	}
}
