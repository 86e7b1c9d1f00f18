// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

import de.obvara.security.app.validation.ICertificateValidator;
import de.obvara.security.app.validation.IOCSPService;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509CertificatePath;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.ocsp.OCSPResponse;
import de.obvara.security.standard.validation.VSMathematicalSignature;
import de.obvara.security.standard.validation.VSOCSP;
import de.obvara.security.standard.validation.VSOCSPRequest;
import de.obvara.security.standard.validation.VSRevocationRequest;
import de.obvara.security.standard.validation.VSSignature;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.standard.validation.isismtt.EnumOCSPDepth;
import de.obvara.security.standard.validation.isismtt.ocsp.IOCSPCache;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSOCSP;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPReqGenerator;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespStatus;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;
import org.bouncycastle.ocsp.UnknownStatus;

/**
 * Asks the OCSP responder named in a certificate's Authority Information Access extension about
 * the certificate (RFC 2560 over HTTP POST). The request may be signed; the response may be
 * verified with the responder certificate it carries or the issuer's key. Answers may be kept in
 * a cache.
 */
public class ISISMTTOCSPService implements IOCSPService {

	private static final String OID_OCSP_SIGNING = "1.3.6.1.5.5.7.3.9"; //$NON-NLS-1$

	private static final String OID_OCSP_NOCHECK = "1.3.6.1.5.5.7.48.1.5"; //$NON-NLS-1$

	private static final int TIMEOUT = 30000;

	/** The certificates being asked about on this thread, so that checking a responder's own
	 * certificate does not loop. */
	private static final ThreadLocal<Set<IX509Certificate>> IN_PROGRESS = new ThreadLocal<Set<IX509Certificate>>() {
		@Override
		protected Set<IX509Certificate> initialValue() {
			return new HashSet<IX509Certificate>();
		}
	};

	/**
	 * @return the OCSP responder URL of the certificate's Authority Information Access
	 *         extension, or null
	 */
	public static String getResponderURL(IX509Certificate certificate) {
		try {
			DERObject value = CertificateTools.getExtensionValue(certificate,
					X509Extensions.AuthorityInfoAccess.getId());
			if (value == null) {
				return null;
			}
			AccessDescription[] descriptions = AuthorityInformationAccess.getInstance(value)
					.getAccessDescriptions();
			for (AccessDescription description : descriptions) {
				GeneralName location = description.getAccessLocation();
				if (AccessDescription.id_ad_ocsp.equals(description.getAccessMethod())
						&& location.getTagNo() == GeneralName.uniformResourceIdentifier) {
					return DERIA5String.getInstance(location.getName()).getString();
				}
			}
		} catch (Exception e) {
			// an unreadable extension names no responder
		}
		return null;
	}

	protected static String statusName(int status) {
		switch (status) {
		case OCSPRespStatus.SUCCESSFUL:
			return "successful"; //$NON-NLS-1$
		case OCSPRespStatus.MALFORMED_REQUEST:
			return "malformedRequest"; //$NON-NLS-1$
		case OCSPRespStatus.INTERNAL_ERROR:
			return "internalError"; //$NON-NLS-1$
		case OCSPRespStatus.TRY_LATER:
			return "tryLater"; //$NON-NLS-1$
		case OCSPRespStatus.SIGREQUIRED:
			return "sigRequired"; //$NON-NLS-1$
		case OCSPRespStatus.UNAUTHORIZED:
			return "unauthorized"; //$NON-NLS-1$
		default:
			return String.valueOf(status);
		}
	}

	private IOCSPCache cache;

	private ICertificateValidator certificateValidator;

	private EnumOCSPDepth ocspDepth;

	private IX509PublicKeyCertificate[] signatureChain;

	private PrivateKey signatureKey;

	private String signatureAlgorithm;

	private SSLContext sslContext;

	private boolean verifyResult;

	private boolean warnOnNoURL;

	protected OCSPReq createRequest(IX509Certificate certificate, IX509PublicKeyCertificate issuer)
			throws Exception {
		OCSPResponse.ensureProvider();
		CertificateID id = new CertificateID(CertificateID.HASH_SHA1, issuer.getX509Certificate(),
				certificate.getSerialNumber(), BouncyCastleProvider.PROVIDER_NAME);
		OCSPReqGenerator generator = new OCSPReqGenerator();
		generator.addRequest(id);
		if (signatureKey == null || signatureChain == null || signatureChain.length == 0
				|| signatureChain[0] == null) {
			return generator.generate();
		}
		generator.setRequestorName(signatureChain[0].getSubjectX500Principal());
		return generator.generate(signatureAlgorithm, signatureKey, CertificateTools
				.toJDKCerts(signatureChain), BouncyCastleProvider.PROVIDER_NAME);
	}

	/**
	 * Fill in the request from the single response about the certificate.
	 */
	protected void evaluate(VSOCSPRequest request, OCSPResponse response,
			IX509Certificate certificate, IX509PublicKeyCertificate issuer,
			IValidationParameters parameters) {
		SingleResp single = response.getSingleResult(certificate, issuer);
		if (single == null) {
			request.setState(ValidationState.INVALID);
			request.addMessage(ValidationMessage.createError("The OCSP response holds no answer about the certificate.")); //$NON-NLS-1$
			return;
		}
		if (isVerifyResult() && !verify(request, response, issuer, parameters)) {
			return;
		}
		Object status = single.getCertStatus();
		if (status instanceof RevokedStatus) {
			RevokedStatus revoked = (RevokedStatus) status;
			request.setRevoked(revoked.getRevocationTime(), revoked.hasRevocationReason() ? revoked
					.getRevocationReason() : -1);
			request.setState(ValidationState.INVALID);
		} else if (status instanceof UnknownStatus) {
			request.setRevocationState(VSRevocationRequest.UNKNOWN_STATUS);
			request.setState(ValidationState.UNKNOWN);
			request.addMessage(ValidationMessage.createWarning("The OCSP responder does not know the certificate.")); //$NON-NLS-1$
		} else {
			request.setRevocationState(VSRevocationRequest.GOOD);
			request.setState(ValidationState.VALID);
		}
	}

	public IOCSPCache getCache() {
		return cache;
	}

	protected String getCacheKey(IX509Certificate certificate) {
		return certificate.getIssuerX500Principal().getName() + "#" //$NON-NLS-1$
				+ certificate.getSerialNumber().toString(16);
	}

	public ICertificateValidator getCertificateValidator() {
		return certificateValidator;
	}

	public EnumOCSPDepth getOcspDepth() {
		return ocspDepth;
	}

	public SSLContext getSslContext() {
		return sslContext;
	}

	public boolean isVerifyResult() {
		return verifyResult;
	}

	public boolean isWarnOnNoURL() {
		return warnOnNoURL;
	}

	/**
	 * Ask the certificate's responder, or take the answer from the cache.
	 */
	protected VSOCSPRequest query(IX509Certificate certificate, IX509PublicKeyCertificate issuer,
			String url, IValidationParameters parameters) {
		IOCSPResponse cached = cache == null ? null : cache.get(getCacheKey(certificate));
		if (cached instanceof OCSPResponse) {
			VSOCSPRequest request = new VSOCSPRequest(cached, ValidationState.UNDEFINED);
			request.setUrl(url);
			request.setResult(statusName(OCSPRespStatus.SUCCESSFUL));
			request.addMessage(ValidationMessage.createInfo("The response was taken from the cache.")); //$NON-NLS-1$
			evaluate(request, (OCSPResponse) cached, certificate, issuer, parameters);
			return request;
		}
		OCSPResp resp;
		try {
			resp = send(url, createRequest(certificate, issuer));
		} catch (Exception e) {
			VSOCSPRequest request = new VSOCSPRequest(null, ValidationState.UNKNOWN);
			request.setUrl(url);
			request.setResult(e.getMessage());
			request.addMessage(ValidationMessage.createError("The OCSP responder could not be asked: " //$NON-NLS-1$
					+ e.getMessage()));
			return request;
		}
		if (resp.getStatus() != OCSPRespStatus.SUCCESSFUL) {
			VSOCSPRequest request = new VSOCSPRequest(null, ValidationState.UNKNOWN);
			request.setUrl(url);
			request.setResult(statusName(resp.getStatus()));
			request.addMessage(ValidationMessage.createError("The OCSP responder answered: " //$NON-NLS-1$
					+ statusName(resp.getStatus())));
			return request;
		}
		OCSPResponse response;
		try {
			response = new OCSPResponse(resp);
		} catch (IOException e) {
			VSOCSPRequest request = new VSOCSPRequest(null, ValidationState.INVALID);
			request.setUrl(url);
			request.setResult(e.getMessage());
			request.addMessage(ValidationMessage.createError(e.getMessage()));
			return request;
		}
		VSOCSPRequest request = new VSOCSPRequest(response, ValidationState.UNDEFINED);
		request.setUrl(url);
		request.setResult(statusName(resp.getStatus()));
		evaluate(request, response, certificate, issuer, parameters);
		if (cache != null && request.getRevocationState() != null
				&& !VSRevocationRequest.UNKNOWN_STATUS.equals(request.getRevocationState())) {
			cache.put(getCacheKey(certificate), response);
		}
		return request;
	}

	/**
	 * POST the request to the responder.
	 */
	protected OCSPResp send(String url, OCSPReq request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection instanceof HttpsURLConnection && sslContext != null) {
			((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
		}
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setRequestMethod("POST"); //$NON-NLS-1$
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/ocsp-request"); //$NON-NLS-1$ //$NON-NLS-2$
		connection.setRequestProperty("Accept", "application/ocsp-response"); //$NON-NLS-1$ //$NON-NLS-2$
		byte[] encoded = request.getEncoded();
		connection.setFixedLengthStreamingMode(encoded.length);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(encoded);
		} finally {
			out.close();
		}
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + connection.getResponseMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			InputStream in = connection.getInputStream();
			try {
				return new OCSPResp(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	public void setCache(IOCSPCache cache) {
		this.cache = cache;
	}

	/**
	 * @param certificateValidator
	 *            validates the certificate of a responder that is not the issuer itself; may be
	 *            null
	 */
	public void setCertificateValidator(ICertificateValidator certificateValidator) {
		this.certificateValidator = certificateValidator;
	}

	public void setOcspDepth(EnumOCSPDepth ocspDepth) {
		this.ocspDepth = ocspDepth;
	}

	/**
	 * Sign the requests.
	 * 
	 * @param algorithm
	 *            e.g. "SHA1withRSA"
	 * @param key
	 *            the signing key; null sends unsigned requests
	 * @param chain
	 *            the signer's certificate first
	 */
	public void setRequestSignatureData(String algorithm, PrivateKey key,
			IX509PublicKeyCertificate[] chain) {
		this.signatureAlgorithm = algorithm;
		this.signatureKey = key;
		this.signatureChain = chain;
	}

	public void setSslContext(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	public void setVerifyResult(boolean verifyResult) {
		this.verifyResult = verifyResult;
	}

	public void setWarnOnNoURL(boolean warnOnNoURL) {
		this.warnOnNoURL = warnOnNoURL;
	}

	/**
	 * The OCSP state is valid when the responder says "good", invalid when the certificate was
	 * revoked at the date to test, unknown when there is no usable answer, and undefined when
	 * nothing was asked (not in the depth, no responder URL, certificate marked "no check").
	 */
	public IVSOCSP validateCertificate(IX509Certificate certificate, IX509CertificatePath path,
			IValidationParameters parameters) {
		VSOCSP state = new VSOCSP();
		if (path != null && getOcspDepth() != EnumOCSPDepth.PATH) {
			IX509Certificate[] certificates = path.getCertificates();
			if (certificates.length > 0 && !certificates[0].equals(certificate)) {
				return state;
			}
		}
		if (certificate.getExtensionValue(OID_OCSP_NOCHECK) != null) {
			state.addMessage(ValidationMessage.createInfo("The certificate needs no OCSP check.")); //$NON-NLS-1$
			return state;
		}
		String url = getResponderURL(certificate);
		if (url == null) {
			if (isWarnOnNoURL()) {
				state.addMessage(ValidationMessage.createWarning("The certificate names no OCSP responder.")); //$NON-NLS-1$
			}
			return state;
		}
		IX509PublicKeyCertificate issuer = path == null ? null : path.getIssuerCertificate(certificate);
		if (issuer == null) {
			state.setState(ValidationState.UNKNOWN);
			state.addMessage(ValidationMessage.createError("The issuer of the certificate is not known, so OCSP cannot be asked.")); //$NON-NLS-1$
			return state;
		}
		Set<IX509Certificate> inProgress = IN_PROGRESS.get();
		if (!inProgress.add(certificate)) {
			return state;
		}
		try {
			VSOCSPRequest request = query(certificate, issuer, url, parameters);
			state.addRequestState(request);
			Date date = parameters.getDateToTest() == null ? new Date() : parameters.getDateToTest();
			if (request.isRevoked()) {
				Date revoked = request.getRevocationDate();
				if (revoked != null && revoked.after(date)) {
					state.setState(ValidationState.VALID);
					state.addMessage(ValidationMessage.createWarning("The certificate was revoked on " //$NON-NLS-1$
							+ revoked + ", after the date tested.")); //$NON-NLS-1$
				} else {
					state.setState(ValidationState.INVALID);
					state.addMessage(ValidationMessage.createError("The certificate was revoked on " //$NON-NLS-1$
							+ revoked + " (" + request.getRevocationReasonAsString() + ").")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (request.isValid()) {
				state.setState(ValidationState.VALID);
			} else {
				state.setState(ValidationState.UNKNOWN);
				state.addMessage(ValidationMessage.createWarning("The OCSP status of the certificate is not known.")); //$NON-NLS-1$
			}
			return state;
		} finally {
			inProgress.remove(certificate);
		}
	}

	/**
	 * Check the response signature with the responder certificate the response carries or the
	 * issuer's key. A responder other than the issuer must be certified by the issuer for OCSP
	 * signing, and is validated with the certificate validator when one is set.
	 * 
	 * @return true when the response can be relied on
	 */
	protected boolean verify(VSOCSPRequest request, OCSPResponse response,
			IX509PublicKeyCertificate issuer, IValidationParameters parameters) {
		OCSPResponse.ensureProvider();
		BasicOCSPResp basic = response.getBasicResponse();
		X509Certificate issuerX509 = issuer.getX509Certificate();
		List<X509Certificate> candidates = new ArrayList<X509Certificate>();
		try {
			X509Certificate[] certs = basic.getCerts(BouncyCastleProvider.PROVIDER_NAME);
			if (certs != null) {
				CertificateFactory factory = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
				for (X509Certificate c : certs) {
					// as JDK certificates, which the JDK's path checks can use
					candidates.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(
							c.getEncoded())));
				}
			}
		} catch (Exception e) {
			// no usable certificates in the response
		}
		candidates.add(issuerX509);
		X509Certificate signer = null;
		for (X509Certificate candidate : candidates) {
			try {
				if (basic.verify(candidate.getPublicKey(), BouncyCastleProvider.PROVIDER_NAME)) {
					signer = candidate;
					break;
				}
			} catch (Exception e) {
				// try the next one
			}
		}
		VSMathematicalSignature signature = new VSMathematicalSignature(basic.getSignatureAlgName(),
				basic.getSignature(), signer == null ? ValidationState.INVALID : ValidationState.VALID);
		request.setSignatureState(new VSSignature(signature, null));
		if (signer == null) {
			request.setState(ValidationState.INVALID);
			request.addMessage(ValidationMessage.createError("The signature of the OCSP response does not verify.")); //$NON-NLS-1$
			return false;
		}
		if (signer.equals(issuerX509)) {
			return true;
		}
		boolean authorised = false;
		try {
			List<String> ekus = signer.getExtendedKeyUsage();
			authorised = signer.getIssuerX500Principal().equals(issuerX509.getSubjectX500Principal())
					&& ekus != null && ekus.contains(OID_OCSP_SIGNING);
			signer.verify(issuerX509.getPublicKey());
		} catch (Exception e) {
			authorised = false;
		}
		if (!authorised) {
			request.setState(ValidationState.INVALID);
			request.addMessage(ValidationMessage.createError("The OCSP responder is not authorised by the issuer of the certificate.")); //$NON-NLS-1$
			return false;
		}
		if (certificateValidator != null) {
			IVSCertificate signerState = certificateValidator.validate(CertificateTools
					.wrapJDKCert(signer), parameters);
			request.setCertificateState(signerState);
			if (signerState.isInvalid()) {
				request.setState(ValidationState.INVALID);
				request.addMessage(ValidationMessage.createError("The certificate of the OCSP responder is not valid.")); //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}
}
