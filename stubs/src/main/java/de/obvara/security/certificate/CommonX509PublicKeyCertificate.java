// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * An {@link IX509PublicKeyCertificate} wrapping a JDK {@link X509Certificate}. Equal when the
 * wrapped certificates are equal.
 */
public class CommonX509PublicKeyCertificate implements IX509PublicKeyCertificate {

	private final X509Certificate certificate;

	public CommonX509PublicKeyCertificate(X509Certificate certificate) {
		super();
		if (certificate == null) {
			throw new IllegalArgumentException("certificate"); //$NON-NLS-1$
		}
		this.certificate = certificate;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof CommonX509PublicKeyCertificate) {
			return certificate.equals(((CommonX509PublicKeyCertificate) obj).certificate);
		}
		if (obj instanceof IX509Certificate) {
			try {
				return Arrays.equals(getEncoded(), ((IX509Certificate) obj).getEncoded());
			} catch (CertificateEncodingException e) {
				return false;
			}
		}
		return false;
	}

	public Set<String> getCriticalExtensionOIDs() {
		return certificate.getCriticalExtensionOIDs();
	}

	public byte[] getEncoded() throws CertificateEncodingException {
		return certificate.getEncoded();
	}

	public byte[] getExtensionValue(String oid) {
		return certificate.getExtensionValue(oid);
	}

	public X500Principal getIssuerX500Principal() {
		return certificate.getIssuerX500Principal();
	}

	public Set<String> getNonCriticalExtensionOIDs() {
		return certificate.getNonCriticalExtensionOIDs();
	}

	public Date getNotAfter() {
		return certificate.getNotAfter();
	}

	public Date getNotBefore() {
		return certificate.getNotBefore();
	}

	public PublicKey getPublicKey() {
		return certificate.getPublicKey();
	}

	public BigInteger getSerialNumber() {
		return certificate.getSerialNumber();
	}

	public String getSigAlgName() {
		return certificate.getSigAlgName();
	}

	public X500Principal getSubjectX500Principal() {
		return certificate.getSubjectX500Principal();
	}

	public int getVersion() {
		return certificate.getVersion();
	}

	public X509Certificate getX509Certificate() {
		return certificate;
	}

	public IX509Attribute[] getX509Attributes() {
		return new IX509Attribute[0];
	}

	@Override
	public int hashCode() {
		return certificate.hashCode();
	}

	public boolean hasUnsupportedCriticalExtension() {
		return certificate.hasUnsupportedCriticalExtension();
	}

	public X509Certificate toJavaCertificate() {
		return certificate;
	}

	@Override
	public String toString() {
		return certificate.getSubjectX500Principal().getName();
	}
}
