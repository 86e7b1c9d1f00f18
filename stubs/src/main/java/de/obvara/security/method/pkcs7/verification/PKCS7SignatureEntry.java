// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.verification;

import de.obvara.asn1.cms.CMS;
import de.obvara.security.certificate.CommonX509AttributeCertificate;
import de.obvara.security.certificate.CommonX509PublicKeyCertificate;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.crl.CommonX509CRL;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.ocsp.OCSPResponse;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.signature.attribute.IAttributeMap;
import de.obvara.security.signature.attribute.ICertificateValuesAttribute;
import de.obvara.security.signature.attribute.IRevocationValuesAttribute;
import de.obvara.security.signature.attribute.ISigningCertificate;
import de.obvara.security.signature.attribute.ISignatureTimestampAttribute;
import de.obvara.security.signature.attribute.ISigningCertificateAttribute;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.locator.ILocator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.x509.X509AttributeCertificate;

/**
 * One signer info of a PKCS#7 signed data, read with BouncyCastle.
 */
public class PKCS7SignatureEntry implements ISignatureEntry {

	/**
	 * The attributes of a signer info, read into the types the validation asks for.
	 */
	private static class Attributes implements IAttributeMap {

		private final AttributeTable table;

		Attributes(AttributeTable table) {
			this.table = table;
		}

		public Object get(String oid) throws IOException {
			Attribute attribute = table == null ? null : table
					.get(new org.bouncycastle.asn1.DERObjectIdentifier(oid));
			if (attribute == null) {
				return null;
			}
			try {
				DERObject value = attribute.getAttrValues().getObjectAt(0).getDERObject();
				if ("1.2.840.113549.1.9.16.2.12".equals(oid)) { //$NON-NLS-1$
					ESSCertID[] ids = SigningCertificate.getInstance(value).getCerts();
					ISigningCertificate[] result = new ISigningCertificate[ids.length];
					for (int i = 0; i < ids.length; i++) {
						result[i] = signingCertificate(DigestEnvironment.get().createDigest("SHA-1", ids[i].getCertHash())); //$NON-NLS-1$
					}
					return signingCertificateAttribute(result);
				}
				if ("1.2.840.113549.1.9.16.2.47".equals(oid)) { //$NON-NLS-1$
					ESSCertIDv2[] ids = SigningCertificateV2.getInstance(value).getCerts();
					ISigningCertificate[] result = new ISigningCertificate[ids.length];
					for (int i = 0; i < ids.length; i++) {
						String algorithm = DigestEnvironment.get().getAlgorithmName(
								ids[i].getHashAlgorithm().getObjectId().getId());
						result[i] = signingCertificate(DigestEnvironment.get().createDigest(algorithm, ids[i].getCertHash()));
					}
					return signingCertificateAttribute(result);
				}
				if ("1.2.840.113549.1.9.16.2.23".equals(oid)) { //$NON-NLS-1$
					ASN1Sequence sequence = ASN1Sequence.getInstance(value);
					final IX509PublicKeyCertificate[] certificates = new IX509PublicKeyCertificate[sequence.size()];
					for (int i = 0; i < certificates.length; i++) {
						certificates[i] = toCertificate(X509CertificateStructure.getInstance(sequence.getObjectAt(i)));
					}
					return new ICertificateValuesAttribute() {
						public IX509PublicKeyCertificate[] getCertificateValues() {
							return certificates;
						}
					};
				}
				if ("1.2.840.113549.1.9.16.2.14".equals(oid)) { //$NON-NLS-1$
					final ITimestamp[] timestamps = new ITimestamp[attribute.getAttrValues().size()];
					for (int i = 0; i < timestamps.length; i++) {
						timestamps[i] = new TimestampToken(new CMS(ContentInfo.getInstance(attribute.getAttrValues().getObjectAt(i))));
					}
					return new ISignatureTimestampAttribute() {
						public ITimestamp[] getTimestamps() {
							return timestamps;
						}
					};
				}
				if ("1.2.840.113549.1.9.16.2.24".equals(oid)) { //$NON-NLS-1$
					return revocationValues(RevocationValues.getInstance(value));
				}
				return null;
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException("attribute '" + oid + "' cannot be read: " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	static IRevocationValuesAttribute revocationValues(RevocationValues values) throws Exception {
		final List<IX509CRL> crls = new ArrayList<IX509CRL>();
		if (values.getCrlVals() != null) {
			CertificateFactory factory = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
			for (CertificateList list : values.getCrlVals()) {
				X509CRL crl = (X509CRL) factory.generateCRL(new ByteArrayInputStream(list.getEncoded()));
				crls.add(new CommonX509CRL(crl));
			}
		}
		final List<IOCSPResponse> ocsps = new ArrayList<IOCSPResponse>();
		if (values.getOcspVals() != null) {
			for (BasicOCSPResponse response : values.getOcspVals()) {
				ocsps.add(new OCSPResponse(new BasicOCSPResp(response)));
			}
		}
		return new IRevocationValuesAttribute() {
			public IX509CRL[] getCRLs() {
				return crls.toArray(new IX509CRL[crls.size()]);
			}

			public IOCSPResponse[] getOCSPs() {
				return ocsps.toArray(new IOCSPResponse[ocsps.size()]);
			}
		};
	}

	static ISigningCertificate signingCertificate(final IDigest digest) {
		return new ISigningCertificate() {
			public IDigest getDigest() {
				return digest;
			}
		};
	}

	static ISigningCertificateAttribute signingCertificateAttribute(final ISigningCertificate[] certificates) {
		return new ISigningCertificateAttribute() {
			public ISigningCertificate[] getSigningCertificates() {
				return certificates;
			}
		};
	}

	static IX509PublicKeyCertificate toCertificate(ASN1Encodable certificate) throws IOException,
			CertificateException {
		CertificateFactory factory = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
		return new CommonX509PublicKeyCertificate((X509Certificate) factory
				.generateCertificate(new ByteArrayInputStream(certificate.getEncoded())));
	}

	private final AttributeMap attributes = new AttributeMap();

	private final PKCS7SignatureContainer container;

	private final CMSSignedData signedData;

	private final SignerInformation signer;

	public PKCS7SignatureEntry(PKCS7SignatureContainer container, CMSSignedData signedData,
			SignerInformation signer) {
		this.container = container;
		this.signedData = signedData;
		this.signer = signer;
	}

	public List<IX509PublicKeyCertificate> getAdditionalCertificates() throws IOException,
			CertificateException {
		List<IX509PublicKeyCertificate> result = new ArrayList<IX509PublicKeyCertificate>();
		for (X509Certificate certificate : getCertificates()) {
			if (!signer.getSID().match(certificate)) {
				result.add(new CommonX509PublicKeyCertificate(certificate));
			}
		}
		return result;
	}

	public Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	public List<IX509AttributeCertificate> getAttributeCertificates() throws IOException,
			CertificateException {
		List<IX509AttributeCertificate> result = new ArrayList<IX509AttributeCertificate>();
		try {
			for (Object certificate : signedData.getAttributeCertificates("Collection", "BC") //$NON-NLS-1$ //$NON-NLS-2$
					.getMatches(null)) {
				result.add(new CommonX509AttributeCertificate(((X509AttributeCertificate) certificate).getEncoded()));
			}
		} catch (Exception e) {
			throw new CertificateException(e.getMessage(), e);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private Collection<X509Certificate> getCertificates() throws CertificateException {
		OCSPResponse.ensureProvider();
		try {
			return (Collection<X509Certificate>) signedData.getCertificatesAndCRLs("Collection", "BC") //$NON-NLS-1$ //$NON-NLS-2$
					.getCertificates(null);
		} catch (Exception e) {
			throw new CertificateException(e.getMessage(), e);
		}
	}

	/**
	 * The signer information of the CMS object.
	 */
	public Object getImpl() {
		return getSignerInformation();
	}

	public ISignatureContainer getSignatureContainer() {
		return container;
	}

	public byte[] getSignatureBytes() {
		return signer.getSignature();
	}

	public ILocator getSignedDocument() {
		return container.getSignedDataLocator();
	}

	public IAttributeMap getSignedAttributes() {
		return new Attributes(signer.getSignedAttributes());
	}

	/**
	 * The BouncyCastle signer info.
	 */
	public SignerInformation getSignerInformation() {
		return signer;
	}

	public IX509PublicKeyCertificate getSignerCertificate() throws IOException, CertificateException {
		for (X509Certificate certificate : getCertificates()) {
			if (signer.getSID().match(certificate)) {
				return new CommonX509PublicKeyCertificate(certificate);
			}
		}
		return null;
	}

	public Date getSigningTime() {
		AttributeTable table = signer.getSignedAttributes();
		Attribute attribute = table == null ? null : table.get(CMSAttributes.signingTime);
		if (attribute == null) {
			return null;
		}
		return Time.getInstance(attribute.getAttrValues().getObjectAt(0)).getDate();
	}

	public IAttributeMap getUnsignedAttributes() {
		return new Attributes(signer.getUnsignedAttributes());
	}

	public Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	public Object setAttribute(Object key, Object value) {
		return attributes.setAttribute(key, value);
	}

	/**
	 * Whether the signature value verifies with the key of the certificate.
	 */
	boolean verify(X509Certificate certificate) throws CMSException {
		try {
			return signer.verify(certificate.getPublicKey(), "BC"); //$NON-NLS-1$
		} catch (java.security.GeneralSecurityException e) {
			throw new CMSException(e.getMessage(), e);
		}
	}
}
