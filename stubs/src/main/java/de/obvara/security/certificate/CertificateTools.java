// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.security.cert.X509Extension;
import java.util.Collection;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.KeyUsage;

import de.obvara.security.certificate.info.X500PrincipalInfo;

/**
 * Static helpers on certificates.
 */
public class CertificateTools {

	/** OID of the QC statements extension (RFC 3739). */
	public static final String OID_QC_STATEMENTS = "1.3.6.1.5.5.7.1.3"; //$NON-NLS-1$

	/** OID of the key usage extension. */
	public static final String OID_KEY_USAGE = "2.5.29.15"; //$NON-NLS-1$

	/**
	 * @return a CertStore holding the given JDK certificates
	 */
	public static CertStore createCertStore(Collection<?> certificates) {
		try {
			return CertStore.getInstance("Collection", //$NON-NLS-1$
					new CollectionCertStoreParameters(certificates));
		} catch (GeneralSecurityException e) {
			// the JDK always has the collection cert store
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * @param certificate
	 *            a certificate, CRL or other object with extensions
	 * @return the extension's value (the content of its OCTET STRING), or null if it is missing
	 */
	public static DERObject getExtensionValue(X509Extension certificate, String oid)
			throws IOException {
		byte[] value = certificate.getExtensionValue(oid);
		if (value == null) {
			return null;
		}
		ASN1OctetString octets = (ASN1OctetString) ASN1Object.fromByteArray(value);
		return ASN1Object.fromByteArray(octets.getOctets());
	}

	/**
	 * @return the key usage bits (BouncyCastle's {@link KeyUsage} constants) or -1 when the
	 *         certificate has no key usage extension
	 */
	protected static int getKeyUsage(IX509Certificate certificate) throws IOException {
		DERObject value = getExtensionValue(certificate, OID_KEY_USAGE);
		if (value == null) {
			return -1;
		}
		return new KeyUsage(org.bouncycastle.asn1.DERBitString.getInstance(value)).intValue();
	}

	/**
	 * @return the QC statements sequence, or null if the certificate has none
	 */
	public static ASN1Sequence getQCStatements(IX509Certificate certificate) throws IOException {
		DERObject value = getExtensionValue(certificate, OID_QC_STATEMENTS);
		if (value == null) {
			return null;
		}
		return ASN1Sequence.getInstance(value);
	}

	/**
	 * The common name and organization of the name, e.g. "Alice, Test"; the whole name if it has
	 * neither.
	 */
	public static String getCommonNameAndOrganization(X500Principal principal) {
		X500PrincipalInfo info = new X500PrincipalInfo(principal);
		StringBuilder result = new StringBuilder();
		for (String part : new String[] { info.getCommonName(), info.getOrganization() }) {
			if (part != null && part.length() > 0) {
				result.append(result.length() == 0 ? "" : ", ").append(part); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return result.length() == 0 ? info.getName() : result.toString();
	}

	/**
	 * A short readable name of the certificate's subject: its common name, else the whole name.
	 * For an attribute certificate the holder is named, by issuer and serial number when it has
	 * no name.
	 */
	public static String getSubjectLabel(IX509Certificate certificate) {
		if (certificate == null) {
			return null;
		}
		X500Principal subject = certificate.getSubjectX500Principal();
		if (subject != null) {
			return label(subject);
		}
		if (certificate instanceof IX509AttributeCertificate) {
			IX509CertificateReference holder = ((IX509AttributeCertificate) certificate)
					.getSubject();
			if (holder != null && holder.getIssuerX500Principal() != null) {
				return label(holder.getIssuerX500Principal()) + "/" //$NON-NLS-1$
						+ holder.getSerialNumber();
			}
		}
		return String.valueOf(certificate.getSerialNumber());
	}

	private static String label(X500Principal principal) {
		X500PrincipalInfo info = new X500PrincipalInfo(principal);
		String cn = info.getCommonName();
		if (cn != null && cn.length() > 0) {
			return cn;
		}
		return info.getName();
	}

	/**
	 * True when the key may sign (key usage digitalSignature, or no key usage restriction).
	 */
	public static boolean isKeyPurposeAuthentication(IX509PublicKeyCertificate certificate)
			throws IOException {
		int usage = getKeyUsage(certificate);
		return usage == -1 || (usage & KeyUsage.digitalSignature) != 0;
	}

	/**
	 * True when the key may encrypt (key usage keyEncipherment, dataEncipherment or keyAgreement,
	 * or no key usage restriction).
	 */
	public static boolean isKeyPurposeEncryption(IX509PublicKeyCertificate certificate)
			throws IOException {
		int usage = getKeyUsage(certificate);
		return usage == -1
				|| (usage & (KeyUsage.keyEncipherment | KeyUsage.dataEncipherment | KeyUsage.keyAgreement)) != 0;
	}

	/**
	 * @return the JDK certificates of the given ones, in order
	 */
	public static X509Certificate[] toJDKCerts(IX509PublicKeyCertificate[] certificates)
			throws CertificateException {
		if (certificates == null) {
			return new X509Certificate[0];
		}
		X509Certificate[] result = new X509Certificate[certificates.length];
		for (int i = 0; i < certificates.length; i++) {
			result[i] = certificates[i].toJavaCertificate();
		}
		return result;
	}

	/**
	 * @return the wrapped certificate, or null for null
	 */
	public static IX509PublicKeyCertificate wrapJDKCert(X509Certificate certificate) {
		if (certificate == null) {
			return null;
		}
		return new CommonX509PublicKeyCertificate(certificate);
	}

	private CertificateTools() {
	}

	/**
	 * A short readable name of the certificate's issuer: its common name, else the whole name.
	 */
	public static String getIssuerLabel(IX509Certificate certificate) {
		if (certificate == null || certificate.getIssuerX500Principal() == null) {
			return null;
		}
		return label(certificate.getIssuerX500Principal());
	}

	/**
	 * The JDK's certificates and CRLs wrapped as {@link IX509Certificate} and
	 * {@link de.obvara.security.crl.IX509CRL}; other objects are kept as they are.
	 */
	public static java.util.List wrapJDKObjects(Collection<?> objects) {
		java.util.List<Object> result = new java.util.ArrayList<Object>();
		for (Object object : objects) {
			if (object instanceof X509Certificate) {
				result.add(wrapJDKCert((X509Certificate) object));
			} else if (object instanceof java.security.cert.X509CRL) {
				result.add(new de.obvara.security.crl.CommonX509CRL((java.security.cert.X509CRL) object));
			} else {
				result.add(object);
			}
		}
		return result;
	}
}
