// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.filter.standard;

import java.security.cert.CertificateException;
import java.security.cert.X509CertSelector;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;

/**
 * A certificate filter on the criteria of the JDK's {@link X509CertSelector} (issuer, serial
 * number, subject, ...). Only public key certificates match. "hasPrivateKey" asks the provider to
 * answer only entries that hold a private key; the providers that know keys (the keystore
 * providers) honour it.
 */
public class X509CertificateSelector extends X509CertSelector implements IX509CertificateFilter {

	/**
	 * @return a selector matching exactly the given certificate (by issuer and serial number)
	 */
	public static X509CertificateSelector createFrom(IX509PublicKeyCertificate certificate) {
		X509CertificateSelector selector = new X509CertificateSelector();
		selector.setIssuer(certificate.getIssuerX500Principal());
		selector.setSerialNumber(certificate.getSerialNumber());
		return selector;
	}

	private boolean hasPrivateKey = false;

	public X509CertificateSelector() {
		super();
	}

	public boolean accept(IX509Certificate certificate) {
		if (!(certificate instanceof IX509PublicKeyCertificate)) {
			return false;
		}
		try {
			return match(((IX509PublicKeyCertificate) certificate).toJavaCertificate());
		} catch (CertificateException e) {
			return false;
		}
	}

	@Override
	public Object clone() {
		return super.clone();
	}

	/**
	 * @return true when only entries with a private key are wanted
	 */
	public boolean isHasPrivateKey() {
		return hasPrivateKey;
	}

	public boolean isUnique() {
		return true;
	}

	public void setHasPrivateKey(boolean hasPrivateKey) {
		this.hasPrivateKey = hasPrivateKey;
	}
}
