// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;

/**
 * Reads certificates, DER or PEM ("-----BEGIN ...-----") encoded: a public key certificate through
 * the JDK, otherwise an attribute certificate through BouncyCastle.
 */
public class X509CertificateFactory {

	private static final X509CertificateFactory ACTIVE = new X509CertificateFactory();

	public static X509CertificateFactory get() {
		return ACTIVE;
	}

	/**
	 * Strip a PEM armour, if there is one.
	 */
	protected static byte[] decodePEM(byte[] data) {
		String text = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
		int begin = text.indexOf("-----BEGIN"); //$NON-NLS-1$
		if (begin < 0) {
			return data;
		}
		int start = text.indexOf('\n', begin);
		int end = text.indexOf("-----END", begin); //$NON-NLS-1$
		if (start < 0 || end < 0 || end < start) {
			return data;
		}
		StringBuilder sb = new StringBuilder();
		for (String line : text.substring(start + 1, end).split("\\r?\\n")) { //$NON-NLS-1$
			if (line.indexOf(':') < 0) {
				sb.append(line.trim());
			}
		}
		return Base64.decode(sb.toString());
	}

	protected X509CertificateFactory() {
		super();
	}

	/**
	 * @param data
	 *            DER or PEM encoding
	 */
	public IX509Certificate createCertificate(byte[] data) throws IOException, CertificateException {
		byte[] der = decodePEM(data);
		CertificateException jdkError;
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
			X509Certificate cert = (X509Certificate) factory
					.generateCertificate(new ByteArrayInputStream(der));
			return new CommonX509PublicKeyCertificate(cert);
		} catch (CertificateException e) {
			jdkError = e;
		}
		try {
			return new CommonX509AttributeCertificate(der);
		} catch (Exception e) {
			throw jdkError;
		}
	}

	/**
	 * Read one certificate from the whole stream. The stream is not closed.
	 */
	public IX509Certificate createCertificate(InputStream is) throws IOException,
			CertificateException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return createCertificate(out.toByteArray());
	}

	/**
	 * Read one public key certificate from the whole stream. The stream is not closed.
	 * 
	 * @throws CertificateException
	 *             if the stream holds no public key certificate
	 */
	public IX509PublicKeyCertificate createPublicKeyCertificate(InputStream is) throws IOException,
			CertificateException {
		IX509Certificate certificate = createCertificate(is);
		if (!(certificate instanceof IX509PublicKeyCertificate)) {
			throw new CertificateException("not a public key certificate"); //$NON-NLS-1$
		}
		return (IX509PublicKeyCertificate) certificate;
	}
}
