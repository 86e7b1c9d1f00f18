// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.signing;

import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.cms.CertificateSet;
import de.obvara.asn1.cms.SignerInfo;
import de.obvara.asn1.common.Attribute;
import de.obvara.asn1.x509.Certificate;
import de.obvara.asn1.x509.attr.AttributeAttributeCertificates;
import de.obvara.asn1.x509.attr.AttributeCertificate;
import de.obvara.asn1.x509.attr.AttributeRevocationValues;
import de.obvara.asn1.x509.attr.AttributeTimestamp;
import de.obvara.asn1.x509.attr.RevocationValues;
import de.obvara.security.app.signature.ISigner;
import de.obvara.security.app.timestamp.ITimestampService;
import de.obvara.security.app.timestamp.TimestampServiceRegistry;
import de.obvara.security.app.validation.ValidationParameters;
import de.obvara.security.app.validation.isismtt.ISISMTTOCSPService;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.X509CertificateFactory;
import de.obvara.security.certificate.X509CertificatePath;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.validation.IVSOCSP;
import de.obvara.security.validation.IVSOCSPRequest;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.asn1.ASN1Object;

/**
 * Makes {@link PKCS7Signer}s for plain CMS signatures. Arguments: "signer" (the {@link ISigner},
 * required), "includeOcsp" (add the OCSP response about the signer certificate as revocation
 * values), "timestampDevice" (a timestamp service, its id, or a device description whose "args"
 * hold the "id": adds a signature timestamp), "attributeCertificates" (a collection of
 * {@link IX509AttributeCertificate}s, added as signer attributes).
 */
public class SignerFactoryCMS implements IFactory<IPKCS7Signer> {

	/**
	 * Adds the attribute certificates as a signed attribute.
	 */
	static class AttributeCertificatesProvider implements IAttributeProvider {

		private final List<AttributeCertificate> certificates;

		AttributeCertificatesProvider(List<AttributeCertificate> certificates) {
			this.certificates = certificates;
		}

		public Attribute getAttribute(CMS cms, SignerInfo signerInfo, IDigest messageDigest) {
			AttributeAttributeCertificates attribute = new AttributeAttributeCertificates();
			attribute.setAttributeCertificates(certificates);
			return attribute;
		}

		public boolean isToBeSigned() {
			return true;
		}
	}

	/**
	 * Adds the OCSP response about the signer certificate as unsigned revocation values.
	 */
	static class OCSPProvider implements IAttributeProvider {

		public Attribute getAttribute(CMS cms, SignerInfo signerInfo, IDigest messageDigest)
				throws IOException {
			CertificateSet certificates = cms.getSignedData().getCertificates();
			Certificate signerCertificate = certificates.getCertificate(signerInfo.getSid());
			if (signerCertificate == null) {
				throw new IOException("The signer certificate is not in the signature."); //$NON-NLS-1$
			}
			List<IX509PublicKeyCertificate> path = new ArrayList<IX509PublicKeyCertificate>();
			IX509PublicKeyCertificate certificate;
			try {
				certificate = toCertificate(signerCertificate);
				path.add(certificate);
				for (int i = 0; i < certificates.size(); i++) {
					if (certificates.get(i) instanceof Certificate && certificates.get(i) != signerCertificate) {
						path.add(toCertificate((Certificate) certificates.get(i)));
					}
				}
			} catch (CertificateException e) {
				throw new IOException(e.getMessage(), e);
			}
			IVSOCSP state = new ISISMTTOCSPService().validateCertificate(certificate,
					new X509CertificatePath(path), new ValidationParameters());
			byte[] response = null;
			for (Object request : state.getRequestStates()) {
				IOCSPResponse ocsp = ((IVSOCSPRequest) request).getResponse();
				if (ocsp != null && (response == null || ((IVSOCSPRequest) request).isValid())) {
					response = ocsp.getEncoded();
				}
			}
			if (response == null) {
				throw new IOException("No OCSP response about the signer certificate."); //$NON-NLS-1$
			}
			RevocationValues values = new RevocationValues();
			values.addOCSP(ASN1Object.fromByteArray(response));
			AttributeRevocationValues attribute = new AttributeRevocationValues();
			attribute.setRevocationValues(values);
			return attribute;
		}

		public boolean isToBeSigned() {
			return false;
		}

		private IX509PublicKeyCertificate toCertificate(Certificate certificate) throws IOException,
				CertificateException {
			return X509CertificateFactory.get().createPublicKeyCertificate(
					new ByteArrayInputStream(certificate.derEncoded()));
		}
	}

	/**
	 * Adds an RFC 3161 timestamp over the signature value as unsigned attribute.
	 */
	static class TimestampProvider implements IAttributeProvider {

		private final ITimestampService service;

		TimestampProvider(ITimestampService service) {
			this.service = service;
		}

		public Attribute getAttribute(CMS cms, SignerInfo signerInfo, IDigest messageDigest)
				throws IOException {
			IDigest digest;
			try {
				digest = DigestEnvironment.get().createDigester(messageDigest.getAlgorithmName())
						.digest(signerInfo.getSignature().getBytes());
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e.getMessage(), e);
			}
			ITimestamp timestamp = service.createTimestamp(digest);
			ISignatureContainer container = timestamp == null ? null : timestamp.getSignatureContainer();
			if (!(container instanceof PKCS7SignatureContainer)) {
				throw new IOException("The timestamp service '" + service.getId() //$NON-NLS-1$
						+ "' gave no timestamp token."); //$NON-NLS-1$
			}
			AttributeTimestamp attribute = new AttributeTimestamp();
			attribute.addTimestamp(((PKCS7SignatureContainer) container).getCms());
			return attribute;
		}

		public boolean isToBeSigned() {
			return false;
		}
	}

	private static final SignerFactoryCMS ACTIVE = new SignerFactoryCMS();

	public static SignerFactoryCMS get() {
		return ACTIVE;
	}

	/**
	 * The timestamp service the value names: a service, a service id, or a device description
	 * with the id in its "args"; null for none.
	 */
	protected static ITimestampService getTimestampService(Object value)
			throws ObjectCreationException {
		if (value == null || value instanceof ITimestampService) {
			return (ITimestampService) value;
		}
		String id = null;
		if (value instanceof String) {
			id = (String) value;
		} else if (value instanceof IArgs) {
			IArgs deviceArgs = ArgTools.getArgs((IArgs) value, "args", null); //$NON-NLS-1$
			id = ArgTools.getString(deviceArgs == null ? (IArgs) value : deviceArgs, "id", null); //$NON-NLS-1$
		}
		ITimestampService service = TimestampServiceRegistry.get().lookupService(id);
		if (service == null) {
			throw new ObjectCreationException("No such timestamp service: " + id); //$NON-NLS-1$
		}
		return service;
	}

	protected SignerFactoryCMS() {
		super();
	}

	/**
	 * Add the attribute providers the arguments ask for.
	 */
	protected void addAttributeProviders(PKCS7Signer signer, IArgs args)
			throws ObjectCreationException {
		Object certificates = args.get("attributeCertificates"); //$NON-NLS-1$
		if (certificates instanceof Collection<?> && !((Collection<?>) certificates).isEmpty()) {
			List<AttributeCertificate> encoded = new ArrayList<AttributeCertificate>();
			for (Object certificate : (Collection<?>) certificates) {
				try {
					encoded.add((AttributeCertificate) AttributeCertificate.FACTORY
							.create(((IX509AttributeCertificate) certificate).getEncoded()));
				} catch (Exception e) {
					throw new ObjectCreationException(e);
				}
			}
			signer.addAttributeProvider(new AttributeCertificatesProvider(encoded));
		}
		if (ArgTools.getBool(args, "includeOcsp", false)) { //$NON-NLS-1$
			signer.addAttributeProvider(new OCSPProvider());
		}
		ITimestampService service = getTimestampService(args.get("timestampDevice")); //$NON-NLS-1$
		if (service != null) {
			signer.addAttributeProvider(new TimestampProvider(service));
		}
	}

	public IPKCS7Signer createInstance(IArgs args) throws ObjectCreationException {
		Object signer = args.get("signer"); //$NON-NLS-1$
		if (!(signer instanceof ISigner)) {
			throw new ObjectCreationException("Arg 'signer' is required."); //$NON-NLS-1$
		}
		PKCS7Signer result = createSigner((ISigner) signer);
		addAttributeProviders(result, args);
		return result;
	}

	/**
	 * Make the signer of the format; the content digest is handed to each signature.
	 */
	protected PKCS7Signer createSigner(ISigner signer) {
		return new PKCS7Signer(null, signer);
	}
}
