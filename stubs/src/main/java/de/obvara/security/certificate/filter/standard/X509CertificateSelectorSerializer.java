// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.filter.standard;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Writes an {@link X509CertificateSelector} as a string and reads it back. The form is
 * "x509selector:" followed by "key=value" pairs joined by "&amp;", values URL encoded: issuer and
 * subject (RFC 2253 names), serial (hex) and hasPrivateKey. Only these criteria are kept.
 */
public class X509CertificateSelectorSerializer {

	private static final String PREFIX = "x509selector:"; //$NON-NLS-1$

	private static final String UTF8 = "UTF-8"; //$NON-NLS-1$

	public X509CertificateSelectorSerializer() {
		super();
	}

	private static void append(StringBuilder sb, String key, String value) throws IOException {
		if (value == null) {
			return;
		}
		if (sb.length() > PREFIX.length()) {
			sb.append('&');
		}
		sb.append(key).append('=').append(URLEncoder.encode(value, UTF8));
	}

	/**
	 * @throws IOException
	 *             when the string is no serialized selector
	 */
	public X509CertificateSelector deserialize(String text) throws IOException {
		if (text == null || !text.startsWith(PREFIX)) {
			throw new IOException("not a certificate selector: " + text); //$NON-NLS-1$
		}
		X509CertificateSelector selector = new X509CertificateSelector();
		try {
			for (String pair : text.substring(PREFIX.length()).split("&")) { //$NON-NLS-1$
				int eq = pair.indexOf('=');
				if (eq < 0) {
					continue;
				}
				String key = pair.substring(0, eq);
				String value = URLDecoder.decode(pair.substring(eq + 1), UTF8);
				if ("issuer".equals(key)) { //$NON-NLS-1$
					selector.setIssuer(new X500Principal(value));
				} else if ("subject".equals(key)) { //$NON-NLS-1$
					selector.setSubject(new X500Principal(value));
				} else if ("serial".equals(key)) { //$NON-NLS-1$
					selector.setSerialNumber(new BigInteger(value, 16));
				} else if ("hasPrivateKey".equals(key)) { //$NON-NLS-1$
					selector.setHasPrivateKey(Boolean.parseBoolean(value));
				} else if ("attributeCertificate".equals(key)) { //$NON-NLS-1$
					selector.setAttributeCertificate(Boolean.parseBoolean(value));
				} else if ("securityApplication".equals(key)) { //$NON-NLS-1$
					selector.setSecurityApplication(value);
				}
			}
		} catch (IllegalArgumentException e) {
			throw new IOException("invalid certificate selector: " + text, e); //$NON-NLS-1$
		}
		return selector;
	}

	/**
	 * Read several serialized selectors, separated by ';' or white space.
	 * 
	 * @throws IOException
	 *             when a part is no serialized selector
	 */
	public List<X509CertificateSelector> deserializeList(String text) throws IOException {
		List<X509CertificateSelector> result = new ArrayList<X509CertificateSelector>();
		if (text == null) {
			return result;
		}
		for (String part : text.split("[;\\s]+")) { //$NON-NLS-1$
			if (part.length() > 0) {
				result.add(deserialize(part));
			}
		}
		return result;
	}

	public String serialize(X509CertificateSelector selector) throws IOException {
		StringBuilder sb = new StringBuilder(PREFIX);
		X500Principal issuer = selector.getIssuer();
		append(sb, "issuer", issuer == null ? null : issuer.getName()); //$NON-NLS-1$
		X500Principal subject = selector.getSubject();
		append(sb, "subject", subject == null ? null : subject.getName()); //$NON-NLS-1$
		BigInteger serial = selector.getSerialNumber();
		append(sb, "serial", serial == null ? null : serial.toString(16)); //$NON-NLS-1$
		if (selector.isHasPrivateKey()) {
			append(sb, "hasPrivateKey", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (selector.isAttributeCertificate()) {
			append(sb, "attributeCertificate", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		append(sb, "securityApplication", selector.getSecurityApplication()); //$NON-NLS-1$
		return sb.toString();
	}
}
