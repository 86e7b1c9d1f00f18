// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.signing;

import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.cms.CertificateSet;
import de.obvara.asn1.cms.SignedData;
import de.obvara.asn1.cms.SignerInfo;
import de.obvara.asn1.common.Attribute;
import de.obvara.asn1.x509.Certificate;
import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.app.signature.ISigner;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.method.pkcs7.verification.PKCS7Signature;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.security.oid.OIDTools;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.digest.IDigester;
import de.obvara.tools.stream.StreamTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * Makes a CMS signed data (RFC 5652) with one signer: detached or enclosing the content. The
 * signature value is made by an {@link ISigner} (for RSA keys over the DigestInfo of the signed
 * attributes, for other keys over their digest); its certificate path goes into the
 * certificates. Signed attributes are content type, signing time, message digest and those of
 * the signed {@link IAttributeProvider}s; the other providers add unsigned attributes after the
 * signature is made.
 */
public class PKCS7Signer implements IPKCS7Signer {

	private final IDigester digester;

	private final ISigner signer;

	private boolean includeDocument;

	private long documentStreamSize = -1;

	private final List<IAttributeProvider> attributeProviders = new ArrayList<IAttributeProvider>();

	/**
	 * @param digester
	 *            the digest algorithm of the content and the signed attributes
	 * @param signer
	 *            makes the signature value; its certificate path names the signer
	 */
	public PKCS7Signer(IDigester digester, ISigner signer) {
		this.digester = digester;
		this.signer = signer;
	}

	public void addAttributeProvider(IAttributeProvider provider) {
		attributeProviders.add(provider);
	}

	/**
	 * Hook for formats that add more signed attributes.
	 */
	protected void addSignedAttributes(ASN1EncodableVector attributes,
			X509CertificateStructure signerCertificate, String digestName) throws IOException {
		// CMS adds nothing
	}

	protected AlgorithmIdentifier createDigestAlgorithm(String digestName) {
		return new AlgorithmIdentifier(new DERObjectIdentifier(OIDTools
				.getDigestAlgorithmOID(digestName)), DERNull.INSTANCE);
	}

	/**
	 * Sign the content read from the stream (the stream is read to its end, not closed).
	 */
	public PKCS7SignatureContainer sign(InputStream in) throws IOException,
			SecurityApplicationException {
		int size = documentStreamSize > 0 && documentStreamSize < Integer.MAX_VALUE ? (int) documentStreamSize
				: 8192;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(size);
		StreamTools.copyStream(in, false, buffer, false);
		byte[] content = buffer.toByteArray();
		return sign(digester.digest(content), includeDocument ? content : null, null);
	}

	public PKCS7SignatureContainer sign(IDigest digest, byte[] content, String contentType)
			throws IOException, SecurityApplicationException {
		IX509PublicKeyCertificate[] path = signer.getCertificatePath();
		if (path == null || path.length == 0 || path[0] == null) {
			throw new SecurityApplicationException("The signer has no certificate."); //$NON-NLS-1$
		}
		String digestName = digest.getAlgorithmName();
		IDigester attributeDigester;
		try {
			attributeDigester = DigestEnvironment.get().createDigester(digestName);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityApplicationException("Unknown digest algorithm: " + digestName, e); //$NON-NLS-1$
		}
		ASN1ObjectIdentifier type = contentType == null ? CMSObjectIdentifiers.data
				: new ASN1ObjectIdentifier(contentType);

		// certificates: the signer's path
		CertificateSet certificates = new CertificateSet(null);
		X509CertificateStructure signerCertificate = null;
		for (IX509PublicKeyCertificate certificate : path) {
			if (certificate == null) {
				continue;
			}
			X509CertificateStructure structure;
			try {
				structure = X509CertificateStructure.getInstance(ASN1Object.fromByteArray(certificate
						.getEncoded()));
			} catch (CertificateEncodingException e) {
				throw new IOException(e.getMessage(), e);
			}
			if (signerCertificate == null) {
				signerCertificate = structure;
			}
			certificates.add(new Certificate(structure));
		}
		ContentInfo encapContentInfo = new ContentInfo(type, content == null ? null
				: new DEROctetString(content));
		SignedData signedData = new SignedData(encapContentInfo, certificates);
		CMS cms = new CMS(signedData);

		org.bouncycastle.asn1.cms.SignerIdentifier sid = new org.bouncycastle.asn1.cms.SignerIdentifier(
				new org.bouncycastle.asn1.cms.IssuerAndSerialNumber(signerCertificate.getIssuer(),
						signerCertificate.getSerialNumber().getValue()));
		AlgorithmIdentifier digestAlgorithm = createDigestAlgorithm(digestName);

		String keyAlgorithm = path[0].getPublicKey().getAlgorithm();
		AlgorithmIdentifier signatureAlgorithm;
		boolean rsa = false;
		if ("RSA".equalsIgnoreCase(keyAlgorithm)) { //$NON-NLS-1$
			signatureAlgorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption,
					DERNull.INSTANCE);
			rsa = true;
		} else if ("EC".equalsIgnoreCase(keyAlgorithm) || "ECDSA".equalsIgnoreCase(keyAlgorithm)) { //$NON-NLS-1$ //$NON-NLS-2$
			signatureAlgorithm = new AlgorithmIdentifier(new DERObjectIdentifier(OIDTools
					.getEcdsaSignatureAlgorithmOID(digestName)));
		} else if ("DSA".equalsIgnoreCase(keyAlgorithm)) { //$NON-NLS-1$
			signatureAlgorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.id_dsa_with_sha1);
		} else {
			throw new SecurityApplicationException("Unsupported key algorithm: " + keyAlgorithm); //$NON-NLS-1$
		}
		// signed attributes
		ASN1EncodableVector signed = new ASN1EncodableVector();
		signed.add(new org.bouncycastle.asn1.cms.Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType,
				new DERSet(type)));
		signed.add(new org.bouncycastle.asn1.cms.Attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime,
				new DERSet(new Time(new Date()))));
		signed.add(new org.bouncycastle.asn1.cms.Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest,
				new DERSet(new DEROctetString(digest.getBytes()))));
		addSignedAttributes(signed, signerCertificate, digestName);
		SignerInfo unsignedInfo = new SignerInfo(new org.bouncycastle.asn1.cms.SignerInfo(sid,
				digestAlgorithm, null, signatureAlgorithm, new DEROctetString(new byte[0]), null));
		for (IAttributeProvider provider : attributeProviders) {
			if (provider.isToBeSigned()) {
				Attribute attribute = provider.getAttribute(cms, unsignedInfo, digest);
				if (attribute != null) {
					signed.add(attribute.toASN1());
				}
			}
		}
		ASN1Set signedAttributes = new DERSet(signed);

		// signature value over the DER encoded signed attributes
		IDigest attributesDigest = attributeDigester.digest(signedAttributes
				.getEncoded(ASN1Encodable.DER));
		byte[] toBeSigned = rsa ? DigestEnvironment.get().encode(attributesDigest) : attributesDigest
				.getBytes();
		byte[] signatureValue = signer.sign(toBeSigned);
		if (signatureValue == null) {
			throw new SecurityApplicationException("The signer made no signature."); //$NON-NLS-1$
		}
		SignerInfo signerInfo = new SignerInfo(new org.bouncycastle.asn1.cms.SignerInfo(sid,
				digestAlgorithm, signedAttributes, signatureAlgorithm, new DEROctetString(
						signatureValue), null));
		signedData.getSignerInfos().add(signerInfo);

		// unsigned attributes, e.g. a timestamp over the signature value
		for (IAttributeProvider provider : attributeProviders) {
			if (!provider.isToBeSigned()) {
				Attribute attribute = provider.getAttribute(cms, signerInfo, digest);
				if (attribute != null) {
					signerInfo.addUnsignedAttribute(attribute);
				}
			}
		}
		return new PKCS7SignatureContainer(new PKCS7Signature(cms));
	}

	public void setDocumentStreamSize(long documentStreamSize) {
		this.documentStreamSize = documentStreamSize;
	}

	public void setIncludeDocument(boolean includeDocument) {
		this.includeDocument = includeDocument;
	}
}
