// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.filter.standard;

import java.security.cert.CertificateException;
import java.security.cert.X509CertSelector;

import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.filter.IX509CertificateSelector;

/**
 * A certificate filter on the criteria of the JDK's {@link X509CertSelector} (issuer, serial
 * number, subject, ...). Only public key certificates match, unless the selector is made for
 * attribute certificates: then attribute certificates match by issuer and serial number.
 * "hasPrivateKey" asks the provider to answer only entries that hold a private key; the providers
 * that know keys (the keystore providers) honour it. A security application ("signature",
 * "decryption") asks for a key usage that allows it.
 */
public class X509CertificateSelector extends X509CertSelector implements IX509CertificateFilter,
		IX509CertificateSelector {

	/**
	 * The security application of a signature key.
	 */
	public static final String APPLICATION_SIGNATURE = "signature"; //$NON-NLS-1$

	/**
	 * The security application of a decryption key.
	 */
	public static final String APPLICATION_DECRYPTION = "decryption"; //$NON-NLS-1$

	/**
	 * @return a selector matching exactly the given attribute certificate (by issuer and serial
	 *         number)
	 */
	public static X509CertificateSelector createFrom(IX509AttributeCertificate certificate) {
		X509CertificateSelector selector = new X509CertificateSelector();
		selector.setIssuer(certificate.getIssuerX500Principal());
		selector.setSerialNumber(certificate.getSerialNumber());
		selector.setAttributeCertificate(true);
		return selector;
	}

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

	private boolean attributeCertificate = false;

	private String securityApplication;

	public X509CertificateSelector() {
		super();
	}

	public boolean accept(IX509Certificate certificate) {
		if (certificate instanceof IX509AttributeCertificate) {
			return attributeCertificate
					&& (getIssuer() == null || getIssuer().equals(certificate.getIssuerX500Principal()))
					&& (getSerialNumber() == null || getSerialNumber().equals(
							certificate.getSerialNumber()));
		}
		if (attributeCertificate || !(certificate instanceof IX509PublicKeyCertificate)) {
			return false;
		}
		try {
			java.security.cert.X509Certificate x509 = ((IX509PublicKeyCertificate) certificate)
					.toJavaCertificate();
			return match(x509) && allowsSecurityApplication(x509.getKeyUsage());
		} catch (CertificateException e) {
			return false;
		}
	}

	/**
	 * Whether the key usage bits (null: no restriction) allow the security application.
	 */
	protected boolean allowsSecurityApplication(boolean[] keyUsage) {
		if (securityApplication == null || keyUsage == null) {
			return true;
		}
		if (APPLICATION_SIGNATURE.equals(securityApplication)) {
			// digitalSignature, nonRepudiation
			return keyUsage[0] || (keyUsage.length > 1 && keyUsage[1]);
		}
		if (APPLICATION_DECRYPTION.equals(securityApplication)) {
			// keyEncipherment, dataEncipherment, keyAgreement
			return (keyUsage.length > 2 && keyUsage[2]) || (keyUsage.length > 3 && keyUsage[3])
					|| (keyUsage.length > 4 && keyUsage[4]);
		}
		return true;
	}

	/**
	 * The security application asked for, or null.
	 */
	public String getSecurityApplication() {
		return securityApplication;
	}

	/**
	 * @return true when the selector is made for attribute certificates
	 */
	public boolean isAttributeCertificate() {
		return attributeCertificate;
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

	public void setAttributeCertificate(boolean attributeCertificate) {
		this.attributeCertificate = attributeCertificate;
	}

	/**
	 * Ask for certificates whose key usage allows the application: "signature" or "decryption";
	 * null for any.
	 */
	public void setSecurityApplication(String securityApplication) {
		this.securityApplication = securityApplication;
	}

	public void setHasPrivateKey(boolean hasPrivateKey) {
		this.hasPrivateKey = hasPrivateKey;
	}

	/**
	 * TRUE when only entries with a private key are wanted, else null (any).
	 */
	public Boolean hasPrivateKey() {
		return hasPrivateKey ? Boolean.TRUE : null;
	}

	/**
	 * Null: the selector asks nothing about trust.
	 */
	public Boolean isTrusted() {
		return null;
	}

	public X509CertSelector toJavaSelector() {
		return this;
	}
}
