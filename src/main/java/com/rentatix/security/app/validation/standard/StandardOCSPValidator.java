/*
 * Runs one OCSP check for one certificate as a framework processor. Callers set the certificate,
 * optionally a reference date and whether to verify the response, then run it; getResult returns
 * the IVSOCSP state. basicValidate first builds a certificate path with an ISIS-MTT validator,
 * then asks a freshly built OCSP service about the certificate on that path. Without a certificate
 * the state carries an error message, and when no path comes back an empty VSOCSP is returned.
 */
package com.rentatix.security.app.validation.standard;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.app.validation.IOCSPValidator;
import com.rentatix.security.app.validation.ValidationTools;
import com.rentatix.security.environment.SecurityEnvironment;

import de.obvara.security.app.validation.ValidationParameters;
import de.obvara.security.app.validation.isismtt.ISISMTTCertificatePathBuilder;
import de.obvara.security.app.validation.isismtt.ISISMTTCertificatePathValidator;
import de.obvara.security.app.validation.isismtt.ISISMTTCertificateValidator;
import de.obvara.security.app.validation.isismtt.ISISMTTOCSPService;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509CertificatePath;
import de.obvara.security.certificate.provider.CompositeCertificateProvider;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.certificate.provider.standard.AdditionalCertificateProvider;
import de.obvara.security.certificate.provider.standard.RootCertificateProvider;
import de.obvara.security.certificate.provider.standard.TrustedCertificateProvider;
import de.obvara.security.privatekey.KeyCertificatePair;
import de.obvara.security.standard.validation.VSOCSP;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSCertificatePath;
import de.obvara.security.validation.IVSOCSP;
import de.obvara.tools.message.MessageBundle;

import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StandardOCSPValidator extends CommonProcessor implements
		IOCSPValidator {

	private final static Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	private IX509Certificate certificate;

	/**
	 * Outcome of the last run; it stays null until basicRun has run.
	 */
	private IVSOCSP ocspState;

	/**
	 * Passed as the test date for the path validation that precedes the OCSP request.
	 */
	private Date referenceDate;

	private boolean verifyResponse;

	public StandardOCSPValidator(IProcessorFactory factory) {
		super(factory);
	}

	protected void basicRun() {
		Log.entering(StandardOCSPValidator.class.getName(), "basicRun");
		// A missing certificate is not thrown: the run still ends with ok(), and the failure
		// travels in the returned state as an error message.
		if (getCertificate() == null) {
			Log.logp(Level.SEVERE, StandardOCSPValidator.class.getName(),
					"basicRun", "No certificate.");
			VSOCSP state = new VSOCSP(3);
			state.addMessage(ValidationMessage
					.createError(Msg
							.getString("StandardOCSPValidator.errorCertificateNotAvailable")));
			this.ocspState = state;
		} else {
			Log.logp(Level.FINEST, StandardOCSPValidator.class.getName(),
					"basicRun", "Got certificate, starting validation.");
			this.ocspState = basicValidate();
		}
		ok();
		Log.exiting(StandardOCSPValidator.class.getName(), "basicRun");
	}

	protected IVSOCSP basicValidate() {
		ISISMTTCertificateValidator validator = new ISISMTTCertificateValidator();

		ISISMTTCertificatePathBuilder pathBuilder = new ISISMTTCertificatePathBuilder();
		validator.setCertificatePathBuilder(pathBuilder);

		pathBuilder
				.setCertificatePathValidator(new ISISMTTCertificatePathValidator());
		// The builder is told to stop on a trusted certificate that is not a root, the same
		// setting configureValidator applies in StandardCertificateValidator when asked.
		pathBuilder.setStopOnTrustedNonRoot(true);

		ValidationParameters params = new ValidationParameters();
		// Root certificates go in as the trusted certificates, while the additional and trusted
		// providers together go in only as additional certificates.
		CompositeCertificateProvider additional = new CompositeCertificateProvider();
		ICertificateProvider trusted = RootCertificateProvider.get();
		additional.registerCertificateProvider(AdditionalCertificateProvider
				.get());
		additional.registerCertificateProvider(TrustedCertificateProvider
				.get());
		params.setAdditionalCerts(additional);
		params.setTrustedCerts(trusted);
		// Set reference date for parameter chain validation
		params.setDateToTest(getReferenceDate());
		IVSCertificate vsCertificate = validator.validate(getCertificate(),
				params);
		// Each missing link (no validation result, no path state, no path) yields an empty VSOCSP
		// without messages, unlike the missing-certificate case, which carries an error.
		if (vsCertificate == null) {
			return new VSOCSP();
		}
		IVSCertificatePath state = vsCertificate.getCertificatePathState();
		if (state == null) {
			return new VSOCSP();
		}
		IX509CertificatePath certPath = state.getCertPath();
		if (certPath == null) {
			return new VSOCSP();
		}

		// The service reuses the path-building validator and this processor's verify flag. Unlike
		// StandardCertificateValidator, it gets no cache, depth or URL-warning setting.
		ISISMTTOCSPService ocspService = createOcspService();
		ocspService.setCertificateValidator(validator);
		ocspService.setVerifyResult(isVerifyResponse());

		return ocspService.validateCertificate(getCertificate(), certPath,
				params);
	}

	protected ISISMTTOCSPService createOcspService() {
		ISISMTTOCSPService ocspService = new ISISMTTOCSPService();
		ocspService.setRequestSignatureData("SHA1withRSA",
				getOCSPSignatureEntity().getPrivateKey(),
				getOCSPSignatureEntity().getCertificateChain());
		// A failure to create the SSL context is only logged, and the service is returned without
		// one.
		try {
			ocspService.setSslContext(SecurityEnvironment.createSslContext());
		} catch (GeneralSecurityException e) {
			Log.logp(Level.WARNING, StandardOCSPValidator.class.getName(),
					"doValidate", e.getMessage(), e);
		}
		return ocspService;
	}

	public IX509Certificate getCertificate() {
		return certificate;
	}

	protected KeyCertificatePair getOCSPSignatureEntity() {
		return ValidationTools.getOCSPSignatureEntity();
	}

	public IVSOCSP getOcspState() {
		return ocspState;
	}

	public Date getReferenceDate() {
		return referenceDate;
	}

	/**
	 * Returns the same state as getOcspState, which is null before a run.
	 */
	public Object getResult() {
		return getOcspState();
	}

	public boolean isVerifyResponse() {
		return verifyResponse;
	}

	public void setCertificate(IX509Certificate certificate) {
		this.certificate = certificate;
	}

	public void setReferenceDate(Date date) {
		referenceDate = date;
	}

	public void setVerifyResponse(boolean verifyResponse) {
		this.verifyResponse = verifyResponse;
	}

}
