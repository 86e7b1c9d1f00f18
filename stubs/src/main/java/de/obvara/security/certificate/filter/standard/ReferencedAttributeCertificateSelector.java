// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.filter.standard;

import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509CertificateReference;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.filter.IX509CertificateSelector;

import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

/**
 * Accepts the attribute certificates whose holder is a public key certificate that a selector
 * names: the holder's issuer and serial number, or its subject, must fit the selector's.
 */
public class ReferencedAttributeCertificateSelector implements IX509CertificateFilter {

	/**
	 * A selector of the attribute certificates held by the certificate (none for null).
	 */
	public static ReferencedAttributeCertificateSelector createFrom(IX509PublicKeyCertificate certificate) {
		if (certificate == null) {
			return new ReferencedAttributeCertificateSelector(null);
		}
		return createFrom(X509CertificateSelector.createFrom(certificate));
	}

	/**
	 * A selector of the attribute certificates held by a certificate the selector names.
	 */
	public static ReferencedAttributeCertificateSelector createFrom(IX509CertificateSelector holder) {
		return new ReferencedAttributeCertificateSelector(holder);
	}

	private final IX509CertificateSelector holder;

	protected ReferencedAttributeCertificateSelector(IX509CertificateSelector holder) {
		this.holder = holder;
	}

	public boolean accept(IX509Certificate certificate) {
		if (holder == null || !(certificate instanceof IX509AttributeCertificate)) {
			return false;
		}
		IX509CertificateReference reference = ((IX509AttributeCertificate) certificate).getSubject();
		if (reference == null) {
			return false;
		}
		X500Principal issuer = holder.getIssuer();
		BigInteger serial = holder.getSerialNumber();
		X500Principal subject = holder.getSubject();
		if (issuer == null && serial == null && subject == null) {
			return true;
		}
		if ((issuer != null || serial != null) && reference.getSerialNumber() != null) {
			return (issuer == null || issuer.equals(reference.getIssuerX500Principal()))
					&& (serial == null || serial.equals(reference.getSerialNumber()))
					&& (subject == null || reference.getSubjectX500Principal() == null || subject
							.equals(reference.getSubjectX500Principal()));
		}
		return subject != null && subject.equals(reference.getSubjectX500Principal());
	}

	/**
	 * The selector of the holder certificate.
	 */
	public IX509CertificateSelector getHolder() {
		return holder;
	}

	public boolean isUnique() {
		return true;
	}
}
