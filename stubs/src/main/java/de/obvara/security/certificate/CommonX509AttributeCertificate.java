// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

import java.io.IOException;
import java.math.BigInteger;
import java.security.Principal;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.x509.AttributeCertificate;
import org.bouncycastle.x509.AttributeCertificateHolder;
import org.bouncycastle.x509.X509Attribute;
import org.bouncycastle.x509.X509V2AttributeCertificate;

/**
 * An {@link IX509AttributeCertificate} read with BouncyCastle's {@link X509V2AttributeCertificate}.
 */
public class CommonX509AttributeCertificate implements IX509AttributeCertificate {

	private static final Map<String, String> SIG_ALGS = new HashMap<String, String>();

	static {
		SIG_ALGS.put("1.2.840.113549.1.1.4", "MD5withRSA"); //$NON-NLS-1$ //$NON-NLS-2$
		SIG_ALGS.put("1.2.840.113549.1.1.5", "SHA1withRSA"); //$NON-NLS-1$ //$NON-NLS-2$
		SIG_ALGS.put("1.2.840.113549.1.1.11", "SHA256withRSA"); //$NON-NLS-1$ //$NON-NLS-2$
		SIG_ALGS.put("1.2.840.113549.1.1.12", "SHA384withRSA"); //$NON-NLS-1$ //$NON-NLS-2$
		SIG_ALGS.put("1.2.840.113549.1.1.13", "SHA512withRSA"); //$NON-NLS-1$ //$NON-NLS-2$
		SIG_ALGS.put("1.3.36.3.3.1.2", "RIPEMD160withRSA"); //$NON-NLS-1$ //$NON-NLS-2$
		SIG_ALGS.put("1.2.840.10040.4.3", "SHA1withDSA"); //$NON-NLS-1$ //$NON-NLS-2$
		SIG_ALGS.put("1.2.840.10045.4.1", "SHA1withECDSA"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private final X509V2AttributeCertificate certificate;

	private final byte[] encoded;

	public CommonX509AttributeCertificate(byte[] encoded) throws IOException {
		super();
		this.encoded = encoded.clone();
		this.certificate = new X509V2AttributeCertificate(encoded);
	}

	private static X500Principal first(Principal[] principals) {
		if (principals == null) {
			return null;
		}
		for (Principal p : principals) {
			if (p instanceof X500Principal) {
				return (X500Principal) p;
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof IX509Certificate)) {
			return false;
		}
		try {
			return Arrays.equals(encoded, ((IX509Certificate) obj).getEncoded());
		} catch (CertificateEncodingException e) {
			return false;
		}
	}

	public Set<String> getCriticalExtensionOIDs() {
		return certificate.getCriticalExtensionOIDs();
	}

	public byte[] getEncoded() {
		return encoded.clone();
	}

	public byte[] getExtensionValue(String oid) {
		return certificate.getExtensionValue(oid);
	}

	public X500Principal getIssuerX500Principal() {
		return first(certificate.getIssuer().getPrincipals());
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

	public BigInteger getSerialNumber() {
		return certificate.getSerialNumber();
	}

	public String getSigAlgName() {
		try {
			AttributeCertificate ac = AttributeCertificate.getInstance(ASN1Object
					.fromByteArray(encoded));
			String oid = ac.getSignatureAlgorithm().getObjectId().getId();
			String name = SIG_ALGS.get(oid);
			return name == null ? oid : name;
		} catch (IOException e) {
			return null;
		}
	}

	public IX509CertificateReference getSubject() {
		AttributeCertificateHolder holder = certificate.getHolder();
		X500Principal subject = first(holder.getEntityNames());
		X500Principal issuer = first(holder.getIssuer());
		if (subject == null && issuer == null) {
			return null;
		}
		return new CommonX509CertificateReference(subject, issuer, holder.getSerialNumber());
	}

	public boolean match(IX509PublicKeyCertificate certificate) {
		IX509CertificateReference holder = getSubject();
		if (holder == null) {
			return false;
		}
		if (holder.getSerialNumber() != null) {
			return holder.getSerialNumber().equals(certificate.getSerialNumber())
					&& holder.getIssuerX500Principal() != null
					&& holder.getIssuerX500Principal().equals(certificate.getIssuerX500Principal());
		}
		return holder.getSubjectX500Principal() != null
				&& holder.getSubjectX500Principal().equals(certificate.getSubjectX500Principal());
	}

	public X500Principal getSubjectX500Principal() {
		IX509CertificateReference subject = getSubject();
		return subject == null ? null : subject.getSubjectX500Principal();
	}

	public int getVersion() {
		return certificate.getVersion();
	}

	public IX509Attribute[] getX509Attributes() {
		X509Attribute[] attributes = certificate.getAttributes();
		IX509Attribute[] result = new IX509Attribute[attributes.length];
		for (int i = 0; i < attributes.length; i++) {
			result[i] = new CommonX509Attribute(attributes[i]);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(encoded);
	}

	public boolean hasUnsupportedCriticalExtension() {
		return certificate.hasUnsupportedCriticalExtension();
	}
}
