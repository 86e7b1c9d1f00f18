// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.provider.keystore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A certificate file (DER, PEM or PKCS#7) seen as a keystore of certificate entries: it reads
 * every certificate of the file and writes its certificates in the file's format. It holds no
 * keys.
 */
class CertificateFileKeyStore extends KeyStoreSpi {

	static final String DER = "DER"; //$NON-NLS-1$

	static final String PEM = "PEM"; //$NON-NLS-1$

	static final String PKCS7 = "PKCS7"; //$NON-NLS-1$

	static KeyStore create(String format) {
		return new KeyStore(new CertificateFileKeyStore(format), null, format) {
		};
	}

	private final Map<String, Certificate> certificates = new LinkedHashMap<String, Certificate>();

	private final String format;

	private CertificateFileKeyStore(String format) {
		this.format = format;
	}

	@Override
	public Enumeration<String> engineAliases() {
		return Collections.enumeration(new ArrayList<String>(certificates.keySet()));
	}

	@Override
	public boolean engineContainsAlias(String alias) {
		return certificates.containsKey(alias);
	}

	@Override
	public void engineDeleteEntry(String alias) {
		certificates.remove(alias);
	}

	@Override
	public Certificate engineGetCertificate(String alias) {
		return certificates.get(alias);
	}

	@Override
	public String engineGetCertificateAlias(Certificate cert) {
		for (Map.Entry<String, Certificate> entry : certificates.entrySet()) {
			if (entry.getValue().equals(cert)) {
				return entry.getKey();
			}
		}
		return null;
	}

	@Override
	public Certificate[] engineGetCertificateChain(String alias) {
		return null;
	}

	@Override
	public Date engineGetCreationDate(String alias) {
		return certificates.containsKey(alias) ? new Date() : null;
	}

	@Override
	public Key engineGetKey(String alias, char[] password) {
		return null;
	}

	@Override
	public boolean engineIsCertificateEntry(String alias) {
		return certificates.containsKey(alias);
	}

	@Override
	public boolean engineIsKeyEntry(String alias) {
		return false;
	}

	@Override
	public void engineLoad(InputStream stream, char[] password) throws IOException, CertificateException {
		certificates.clear();
		if (stream == null) {
			return;
		}
		int i = 1;
		for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(stream)) { //$NON-NLS-1$
			certificates.put(String.valueOf(i++), certificate);
		}
	}

	@Override
	public void engineSetCertificateEntry(String alias, Certificate cert) {
		certificates.put(alias, cert);
	}

	@Override
	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
		throw new KeyStoreException("a certificate file holds no keys"); //$NON-NLS-1$
	}

	@Override
	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
			throws KeyStoreException {
		throw new KeyStoreException("a certificate file holds no keys"); //$NON-NLS-1$
	}

	@Override
	public int engineSize() {
		return certificates.size();
	}

	@Override
	public void engineStore(OutputStream stream, char[] password) throws IOException, CertificateException {
		if (PKCS7.equals(format)) {
			stream.write(CertificateFactory.getInstance("X.509") //$NON-NLS-1$
					.generateCertPath(new ArrayList<Certificate>(certificates.values())).getEncoded("PKCS7")); //$NON-NLS-1$
			return;
		}
		for (Certificate certificate : certificates.values()) {
			if (PEM.equals(format)) {
				String base64 = Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(certificate.getEncoded());
				stream.write(("-----BEGIN CERTIFICATE-----\n" + base64 + "\n-----END CERTIFICATE-----\n") //$NON-NLS-1$ //$NON-NLS-2$
						.getBytes(StandardCharsets.US_ASCII));
			} else {
				stream.write(certificate.getEncoded());
			}
		}
	}
}
