// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.X509CertificateFactory;

/**
 * Resolves a single certificate file (DER or PEM; public key or attribute certificate).
 */
public class CERResolver extends CommonResolver {

	public CERResolver(String path) {
		super(path);
	}

	public IX509Certificate getCertificate(IVirtualKeyStore keyStore) throws IOException,
			GeneralSecurityException {
		InputStream in = open(keyStore);
		try {
			return X509CertificateFactory.get().createCertificate(in);
		} finally {
			in.close();
		}
	}
}
