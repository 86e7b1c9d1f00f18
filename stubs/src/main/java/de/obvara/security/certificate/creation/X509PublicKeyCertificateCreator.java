// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.creation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x509.X509ExtensionsGenerator;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import de.obvara.security.app.signature.ISigner;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.privatekey.KeyCertificatePair;

/**
 * Creates an X.509 v3 certificate for a new RSA key pair. Without a signer the certificate is
 * self-signed (BouncyCastle's {@link X509V3CertificateGenerator}); with a signer ({@link ISigner},
 * e.g. a smart card) the issuer is the subject of the signer certificate and the signer signs the
 * DigestInfo of the TBS certificate.
 */
public class X509PublicKeyCertificateCreator {

	private String country;

	private String digestAlgorithmName = "SHA256"; //$NON-NLS-1$

	private String email;

	private final List<IX509ExtensionCreator> extensions = new ArrayList<IX509ExtensionCreator>();

	private int keySize = 2048;

	private String location;

	private String name;

	private String organization;

	private String organizationalUnit;

	private ISigner signer;

	private IX509PublicKeyCertificate signerCertificate;

	private String state;

	private Date validFrom;

	private Date validTo;

	public X509PublicKeyCertificateCreator() {
		super();
	}

	public void addExtension(IX509ExtensionCreator extension) {
		extensions.add(extension);
	}

	private static void add(Vector<DERObjectIdentifier> oids, Vector<String> values,
			DERObjectIdentifier oid, String value) {
		if (value != null && value.length() > 0) {
			oids.add(oid);
			values.add(value);
		}
	}

	/**
	 * @return the subject name from the set fields
	 */
	protected X509Name createSubject() {
		Vector<DERObjectIdentifier> oids = new Vector<DERObjectIdentifier>();
		Vector<String> values = new Vector<String>();
		add(oids, values, X509Name.C, country);
		add(oids, values, X509Name.ST, state);
		add(oids, values, X509Name.L, location);
		add(oids, values, X509Name.O, organization);
		add(oids, values, X509Name.OU, organizationalUnit);
		add(oids, values, X509Name.CN, name);
		add(oids, values, X509Name.EmailAddress, email);
		if (oids.isEmpty()) {
			throw new IllegalStateException("the certificate needs a name"); //$NON-NLS-1$
		}
		return new X509Name(oids, values);
	}

	/**
	 * Generate the key pair and the certificate.
	 * 
	 * @return the new private key with its chain (the new certificate, then the signer
	 *         certificate if there is one)
	 */
	public KeyCertificatePair createEntity() throws GeneralSecurityException, IOException {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA"); //$NON-NLS-1$
		kpg.initialize(keySize, new SecureRandom());
		KeyPair keyPair = kpg.generateKeyPair();
		Date from = validFrom != null ? validFrom : new Date();
		Date to = validTo != null ? validTo : new Date(from.getTime() + 365L * 24 * 3600 * 1000);
		BigInteger serial = new BigInteger(63, new SecureRandom());
		X500Principal subject = new X500Principal(createSubject().getEncoded());
		X509Certificate certificate;
		if (signer == null) {
			X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
			generator.setSerialNumber(serial);
			generator.setSubjectDN(subject);
			generator.setIssuerDN(subject);
			generator.setNotBefore(from);
			generator.setNotAfter(to);
			generator.setPublicKey(keyPair.getPublic());
			generator.setSignatureAlgorithm(getDigestName() + "WithRSAEncryption"); //$NON-NLS-1$
			for (IX509ExtensionCreator extension : extensions) {
				generator.addExtension(extension.getOID(), extension.isCritical(), extension
						.createValue(keyPair.getPublic(), keyPair.getPublic()));
			}
			if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
				Security.addProvider(new BouncyCastleProvider());
			}
			certificate = generator.generate(keyPair.getPrivate(), BouncyCastleProvider.PROVIDER_NAME);
		} else {
			certificate = createSignedBySigner(keyPair.getPublic(), subject, serial, from, to);
		}
		List<IX509PublicKeyCertificate> chain = new ArrayList<IX509PublicKeyCertificate>();
		chain.add(CertificateTools.wrapJDKCert(certificate));
		if (signerCertificate != null) {
			chain.add(signerCertificate);
		}
		return new KeyCertificatePair(keyPair.getPrivate(), chain
				.toArray(new IX509PublicKeyCertificate[chain.size()]));
	}

	protected X509Certificate createSignedBySigner(PublicKey publicKey, X500Principal subject,
			BigInteger serial, Date from, Date to) throws GeneralSecurityException, IOException {
		if (signerCertificate == null) {
			throw new IllegalStateException("a signer needs its signer certificate"); //$NON-NLS-1$
		}
		String digest = getDigestName();
		DERObjectIdentifier digestOID;
		DERObjectIdentifier signatureOID;
		if ("SHA1".equals(digest)) { //$NON-NLS-1$
			digestOID = OIWObjectIdentifiers.idSHA1;
			signatureOID = PKCSObjectIdentifiers.sha1WithRSAEncryption;
		} else if ("SHA384".equals(digest)) { //$NON-NLS-1$
			digestOID = NISTObjectIdentifiers.id_sha384;
			signatureOID = PKCSObjectIdentifiers.sha384WithRSAEncryption;
		} else if ("SHA512".equals(digest)) { //$NON-NLS-1$
			digestOID = NISTObjectIdentifiers.id_sha512;
			signatureOID = PKCSObjectIdentifiers.sha512WithRSAEncryption;
		} else {
			digest = "SHA256"; //$NON-NLS-1$
			digestOID = NISTObjectIdentifiers.id_sha256;
			signatureOID = PKCSObjectIdentifiers.sha256WithRSAEncryption;
		}
		AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier(signatureOID,
				DERNull.INSTANCE);
		PublicKey issuerKey = signerCertificate.getPublicKey();

		V3TBSCertificateGenerator tbsGenerator = new V3TBSCertificateGenerator();
		tbsGenerator.setSerialNumber(new DERInteger(serial));
		tbsGenerator.setSignature(signatureAlgorithm);
		tbsGenerator.setIssuer(X509Name.getInstance(ASN1Object.fromByteArray(signerCertificate
				.getSubjectX500Principal().getEncoded())));
		tbsGenerator.setSubject(X509Name.getInstance(ASN1Object.fromByteArray(subject
				.getEncoded())));
		tbsGenerator.setStartDate(new Time(from));
		tbsGenerator.setEndDate(new Time(to));
		tbsGenerator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(new ASN1InputStream(
				publicKey.getEncoded()).readObject()));
		if (!extensions.isEmpty()) {
			X509ExtensionsGenerator extGenerator = new X509ExtensionsGenerator();
			for (IX509ExtensionCreator extension : extensions) {
				extGenerator.addExtension(new DERObjectIdentifier(extension.getOID()), extension
						.isCritical(), extension.createValue(publicKey, issuerKey));
			}
			tbsGenerator.setExtensions(extGenerator.generate());
		}
		TBSCertificateStructure tbs = tbsGenerator.generateTBSCertificate();

		byte[] hash = MessageDigest.getInstance(digest.replace("SHA", "SHA-")).digest( //$NON-NLS-1$ //$NON-NLS-2$
				tbs.getDEREncoded());
		byte[] digestInfo = new DigestInfo(new AlgorithmIdentifier(digestOID, DERNull.INSTANCE),
				hash).getDEREncoded();
		byte[] signature;
		try {
			signature = signer.sign(digestInfo);
		} catch (Exception e) {
			throw new GeneralSecurityException(e.getMessage(), e);
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs);
		v.add(signatureAlgorithm);
		v.add(new DERBitString(signature));
		byte[] encoded = new DERSequence(v).getDEREncoded();
		X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509") //$NON-NLS-1$
				.generateCertificate(new ByteArrayInputStream(encoded));
		certificate.verify(issuerKey);
		return certificate;
	}

	/**
	 * @return the digest name without dash, upper case ("SHA256")
	 */
	protected String getDigestName() {
		return digestAlgorithmName == null ? "SHA256" //$NON-NLS-1$
				: digestAlgorithmName.replace("-", "").toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @param digestAlgorithmName
	 *            e.g. "SHA256" or "SHA-1"
	 */
	public void setDigestAlgorithmName(String digestAlgorithmName) {
		this.digestAlgorithmName = digestAlgorithmName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public void setOrganizationalUnit(String organizationalUnit) {
		this.organizationalUnit = organizationalUnit;
	}

	/**
	 * @param signer
	 *            the signer of the certificate; null for a self-signed certificate
	 */
	public void setSigner(ISigner signer) {
		this.signer = signer;
	}

	/**
	 * @param signerCertificate
	 *            the certificate of the signer, naming the issuer; required with a signer
	 */
	public void setSignerCertificate(IX509PublicKeyCertificate signerCertificate) {
		this.signerCertificate = signerCertificate;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}
}
