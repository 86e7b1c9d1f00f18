// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.openssl.PEMTools;

/**
 * Resolves the first certificate of a PEM file.
 */
public class PEMResolver extends CommonResolver {

	public PEMResolver(String path) {
		super(path);
	}

	public IX509Certificate getCertificate(IVirtualKeyStore keyStore) throws IOException,
			GeneralSecurityException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = open(keyStore);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		List<X509Certificate> certificates = PEMTools.readPEMCertificates(out.toByteArray());
		if (certificates.isEmpty()) {
			throw new CertificateException("no certificate in " + getPath()); //$NON-NLS-1$
		}
		return CertificateTools.wrapJDKCert(certificates.get(0));
	}
}
