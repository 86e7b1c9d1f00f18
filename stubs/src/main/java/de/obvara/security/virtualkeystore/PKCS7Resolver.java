// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;

/**
 * Resolves one certificate of a PKCS#7 bundle (.p7b). The alias is the 1-based position of the
 * certificate in the bundle ("1", "2", ...), as the keystore facade numbers them.
 */
public class PKCS7Resolver extends CommonResolver {

	private final String alias;

	public PKCS7Resolver(String path, String alias) {
		super(path);
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public IX509Certificate getCertificate(IVirtualKeyStore keyStore) throws IOException,
			GeneralSecurityException {
		List<Certificate> certificates;
		InputStream in = open(keyStore);
		try {
			certificates = new ArrayList<Certificate>(CertificateFactory.getInstance("X.509") //$NON-NLS-1$
					.generateCertificates(in));
		} finally {
			in.close();
		}
		int index;
		try {
			index = alias == null ? 1 : Integer.parseInt(alias);
		} catch (NumberFormatException e) {
			throw new CertificateException("invalid alias '" + alias + "' in " + getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (index < 1 || index > certificates.size()) {
			throw new CertificateException("no certificate " + alias + " in " + getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return CertificateTools.wrapJDKCert((X509Certificate) certificates.get(index - 1));
	}
}
