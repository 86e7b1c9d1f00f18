/*
 * Supplies an unsigned revocation-values attribute that carries an OCSP response for the signer's
 * certificate. getAttribute first runs executeOCSPRequest, which finds the signer certificate in
 * the CMS certificate set, passes it to the OCSP validator processor and keeps the encoded
 * response in ocspResponse. createAttribute then parses those bytes and wraps them in
 * RevocationValues. The response is fetched once per provider instance and reused on later calls.
 * Failures are logged as warnings and give a null attribute instead of an exception.
 */
package com.rentatix.security.method.pkcs7.signing;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.OCSPValidatorFactory;

import de.obvara.asn1.basic.ASN1PlaceHolder;
import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.cms.SignerIdentifier;
import de.obvara.asn1.cms.SignerInfo;
import de.obvara.asn1.common.Attribute;
import de.obvara.asn1.x509.Certificate;
import de.obvara.asn1.x509.attr.AttributeRevocationValues;
import de.obvara.asn1.x509.attr.RevocationValues;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.X509CertificateFactory;
import de.obvara.security.method.pkcs7.signing.IAttributeProvider;
import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.validation.IVSOCSP;
import de.obvara.security.validation.IVSOCSPRequest;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.message.MessageBundle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides an unsigned attribute holding the OCSP response for the signer
 * certificate.
 */
public class AttributeOCSPProvider implements IAttributeProvider {

	private static final Logger Log = PACKAGE.Log;
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Holds the encoded OCSP response cached after the first successful request; it is null until
	 * then, and once it is set no further request is made.
	 */
	private byte[] ocspResponse;

	/**
	 * Requires ocspResponse to be set already; a parse failure is rethrown as a
	 * CertificateException with a localized message.
	 */
	private Attribute createAttribute() throws CertificateException {
		AttributeRevocationValues revocationValues = new AttributeRevocationValues();
		RevocationValues revValues = new RevocationValues();

		ASN1PlaceHolder place;
		try {
			place = (ASN1PlaceHolder) ASN1PlaceHolder.FACTORY
					.create(ocspResponse);
		} catch (IOException e) {
			String msg = Msg.getString("AttributeOCSPProvider.ErrorParsingOCSPResponse"); //$NON-NLS-1$
			throw new CertificateException(msg, e);
		}
		revValues.addOCSP(place.getWrappedObject());

		revocationValues.setRevocationValues(revValues);

		return revocationValues;
	}

	private void executeOCSPRequest(CMS cms, SignerInfo signerInfo)
			throws CertificateException, IOException {
		// Once a response is cached, the CMS and signer info passed in are not consulted again.
		if (ocspResponse != null) {
			return;
		}

		IX509PublicKeyCertificate cert = getSignerCertificate(cms, signerInfo);
		IVSOCSP ocspResult = getOCSPValidatorResult(cert);
		// A missing or undefined validation result means no OCSP request was made, so there is no
		// response to embed.
		if ((ocspResult == null) || ocspResult.isUndefined()) {
			String msg = Msg.getString("AttributeOCSPProvider.ErrorOCSPRequestNotMade"); //$NON-NLS-1$
			throw new CertificateException(msg);
		}
		ocspResponse = getBasicOCSPResponse(ocspResult);
	}

	public Attribute getAttribute(CMS cms, SignerInfo signerInfo,
			IDigest messageDigest) {
		try {
			executeOCSPRequest(cms, signerInfo);
			return createAttribute();
		} catch (CertificateException e) {
			Log.log(Level.WARNING, e.getLocalizedMessage());
		} catch (IOException e) {
			Log.log(Level.WARNING, e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Prefers the first request state marked valid that has a response, and otherwise takes the
	 * first state with any response at all. For example, [invalid with A, valid with B] gives B,
	 * and [invalid with A, invalid without a response] gives A. An empty state list, or one with
	 * no responses, ends in an IOException.
	 */
	private byte[] getBasicOCSPResponse(IVSOCSP result) throws IOException {
		// Check if valid response was received
		List<IVSOCSPRequest> requestStates = result.getRequestStates();
		if (requestStates.size() > 0) {
			for (IVSOCSPRequest requestState : requestStates) {
				if (requestState.isValid()) {
					IOCSPResponse response = requestState.getResponse();
					if (response != null) {
						return response.getEncoded();
					}
				}
			}
			// Check if response return at least
			for (IVSOCSPRequest requestState : requestStates) {
				IOCSPResponse response = requestState.getResponse();
				if (response != null) {
					return response.getEncoded();
				}
			}
		}
		String msg = Msg.getString("AttributeOCSPProvider.ErrorOCSPRequestNotMade"); //$NON-NLS-1$
		throw new IOException(msg);
	}

	/**
	 * Runs the processor registered under the OCSP validator factory id with the certificate as
	 * its only argument. An invocation failure is unwrapped to its cause, or kept as is when it
	 * has no cause, and rethrown as a CertificateException.
	 */
	private IVSOCSP getOCSPValidatorResult(IX509PublicKeyCertificate cert)
			throws CertificateException {
		Args args = Args.create();
		args.put("certificate", cert); //$NON-NLS-1$
		try {
			return (IVSOCSP) ProcessorTools.process(OCSPValidatorFactory.ID,
					args);
		} catch (FunctorInvocationException e) {
			Throwable cause = e.getCause();
			if (cause == null) {
				cause = e;
			}
			throw new CertificateException(cause);
		}
	}

	private IX509PublicKeyCertificate getSignerCertificate(CMS cms,
			SignerInfo signerInfo) throws CertificateException {
		// Looks up the signer by its identifier in the SignedData certificate set, then re-encodes
		// it as DER and parses it into the certificate type that the validator takes.
		SignerIdentifier signerIdentifier = signerInfo.getSid();
		Certificate cert = cms.getSignedData().getCertificates()
				.getCertificate(signerIdentifier);

		if (cert == null) {
			String msg = Msg.getString("AttributeOCSPProvider.ErrorNoCertificateFound"); //$NON-NLS-1$
			throw new CertificateException(msg);
		}

		ByteArrayInputStream is;
		try {
			is = new ByteArrayInputStream(cert.derEncoded());
			return X509CertificateFactory.get().createPublicKeyCertificate(is);
		} catch (IOException e) {
			throw new CertificateException(e);
		}
	}

	/**
	 * False places this attribute among the unsigned attributes of the signer info.
	 */
	public boolean isToBeSigned() {
		return false;
	}
}
