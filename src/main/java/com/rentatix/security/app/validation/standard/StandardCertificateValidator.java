/*
 * Builds an ISIS-MTT certificate validator whose revocation checks follow four switches: CRL use,
 * online OCSP use, OCSP depth, and a warning when no OCSP URL exists. The factory sets the
 * switches, and collectUsedArgs reports them under the same ARG_ keys. createValidator wires the
 * path builder, path validator, an optional CRL service, an OCSP service and the policy and
 * attribute checkers. With online OCSP off, the OCSP service only reports responses already
 * embedded in the validation data.
 */
package com.rentatix.security.app.validation.standard;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.app.validation.ValidationEnvironment;
import com.rentatix.security.app.validation.isismtt.EnumISISMTTProfile;
import com.rentatix.security.app.validation.isismtt.ISISMTTBasedCertificateValidator;

import de.obvara.security.app.validation.ICertificateValidator;
import de.obvara.security.app.validation.IOCSPService;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.app.validation.isismtt.CertificateAttributesChecker;
import de.obvara.security.app.validation.isismtt.CertificatePoliciesChecker;
import de.obvara.security.app.validation.isismtt.ISISMTTCRLService;
import de.obvara.security.app.validation.isismtt.ISISMTTCertificatePathBuilder;
import de.obvara.security.app.validation.isismtt.ISISMTTCertificatePathValidator;
import de.obvara.security.app.validation.isismtt.ISISMTTCertificateValidator;
import de.obvara.security.app.validation.isismtt.ISISMTTOCSPService;
import de.obvara.security.app.validation.isismtt.SigGOCSPService;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509CertificatePath;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.standard.validation.VSOCSP;
import de.obvara.security.standard.validation.VSOCSPRequest;
import de.obvara.security.standard.validation.isismtt.EnumOCSPDepth;
import de.obvara.security.validation.IExtendedValidationData;
import de.obvara.security.validation.IVSOCSP;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.logging.Logger;

public class StandardCertificateValidator extends ISISMTTBasedCertificateValidator {
	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The factory reads these keys from both args and preferences, so a key changed here changes
	 * what both sides look up.
	 */
	public final static String ARG_CHECK_CRL = "checkCRL";
	public final static String ARG_CHECK_OCSP = "checkOCSP";
	public final static String ARG_OCSP_DEPTH = "ocspDepth";
	public final static String ARG_OCSP_WARN_ON_NO_URL = "ocspWarnOnNoURL";

	private boolean useOCSP;
	private boolean useCRL;
	private EnumOCSPDepth ocspDepth;

	private boolean ocspWarnOnNoURL;

	public StandardCertificateValidator(IProcessorFactory factory) {
		super(factory);
	}

	/**
	 * Adds the four switch values after the superclass entries, under the keys the factory reads
	 * them from.
	 */
	protected void collectUsedArgs(IArgs args) {
		super.collectUsedArgs(args);
		args.put(ARG_CHECK_CRL, isUseCRL());
		args.put(ARG_CHECK_OCSP, isUseOCSP());
		args.put(ARG_OCSP_DEPTH, getOcspDepth());
		args.put(ARG_OCSP_WARN_ON_NO_URL, isOcspWarnOnNoURL());
	}

	/**
	 * Both casts assume the validator was built by createValidator; any other
	 * ICertificateValidator makes them throw ClassCastException.
	 */
	protected void configureValidator(ICertificateValidator validator, boolean stopOnTrustedNonRoot) {
		((ISISMTTCertificatePathBuilder) ((ISISMTTCertificateValidator) validator)
				.getCertificatePathBuilder()).setStopOnTrustedNonRoot(stopOnTrustedNonRoot);
	}

	protected IOCSPService createOCSPService(ICertificateValidator validator) {
		if (isUseOCSP()) {
			ISISMTTOCSPService ocspService = null;
			// The SigG profile gets the SigGOCSPService subclass and every other profile the plain
			// ISIS-MTT service; both receive the same settings below.
			if (getProfile() == EnumISISMTTProfile.SigG) {
				ocspService = new SigGOCSPService();
			} else {
				ocspService = new ISISMTTOCSPService();
			}
			// The service is given the validator it is being attached to, so the two objects refer
			// to each other.
			ocspService.setCertificateValidator(validator);
			// OCSP requests are signed with SHA1withRSA, using the private key and certificate
			// chain of the OCSP signature entity.
			ocspService.setRequestSignatureData("SHA1withRSA", getOCSPSignatureEntity()
					.getPrivateKey(), getOCSPSignatureEntity().getCertificateChain());
			// Response verification is always on here, whereas StandardOCSPValidator takes it from
			// a flag.
			ocspService.setVerifyResult(true);
			ocspService.setSslContext(getSslContext());
			ocspService.setOcspDepth(getOcspDepth());
			ocspService.setWarnOnNoURL(isOcspWarnOnNoURL());
			// The cache comes from the shared ValidationEnvironment, so cached OCSP results are
			// shared with other users of that environment.
			ocspService.setCache(ValidationEnvironment.get().getOcspCache());
			return ocspService;
		} else {
			// without online OCSP, only responses embedded in the validation data are used
			return new IOCSPService() {

				public IVSOCSP validateCertificate(IX509Certificate certificate,
						IX509CertificatePath path, IValidationParameters parameters) {
					// This empty state is returned unchanged when there is no extended validation
					// data or it holds no OCSP responses.
					VSOCSP ocspState = new VSOCSP();

					IExtendedValidationData extendedValidationData = parameters
							.getExtendedValidationData();
					if (extendedValidationData == null) {
						return ocspState;
					}
					IOCSPResponse[] responses = extendedValidationData.getOCSPResponses();
					if (responses.length == 0) {
						return ocspState;
					}

					// The issuer stays null when no path is passed, and is handed as null to
					// getSingleResult.
					IX509PublicKeyCertificate issuer = null;
					if (path != null) {
						issuer = path.getIssuerCertificate(certificate);
					}
					// Each embedded response holding a single result for the certificate adds one
					// request state, so two matching responses yield two entries. The URL field
					// carries a bundle text instead of a responder address.
					for (IOCSPResponse response : responses) {
						if (response.getSingleResult(certificate, issuer) != null) {
							VSOCSPRequest request = new VSOCSPRequest(response, -1);
							request.setUrl(Msg.getString("StandardCertificateValidator.EmbeddedOCSPResponse"));
							ocspState.addRequestState(request);
						}
					}
					return ocspState;
				}
			};
		}
	}

	/**
	 * The objects are wired from the outside in: the path builder goes into the validator, the
	 * path validator into the builder, then the services and checkers into the path validator. The
	 * CRL and OCSP services get the validator before this method returns it.
	 */
	protected ICertificateValidator createValidator() {
		ISISMTTCertificateValidator validator = new ISISMTTCertificateValidator();

		ISISMTTCertificatePathBuilder pathBuilder = new ISISMTTCertificatePathBuilder();
		validator.setCertificatePathBuilder(pathBuilder);

		ISISMTTCertificatePathValidator pathValidator = new ISISMTTCertificatePathValidator();
		pathBuilder.setCertificatePathValidator(pathValidator);

		// With useCRL false, the path validator gets no CRL service at all, while an OCSP service
		// is set in both cases.
		if (isUseCRL()) {
			ISISMTTCRLService crlService = new ISISMTTCRLService();
			crlService.setCertificateValidator(validator);
			pathValidator.setCrlService(crlService);
		}

		pathValidator.setOcspService(createOCSPService(validator));

		pathValidator.addCertificateChecker(new CertificatePoliciesChecker());
		pathValidator.addCertificateChecker(new CertificateAttributesChecker());

		return validator;
	}

	public EnumOCSPDepth getOcspDepth() {
		return ocspDepth;
	}

	public boolean isOcspWarnOnNoURL() {
		return ocspWarnOnNoURL;
	}

	public boolean isUseCRL() {
		return useCRL;
	}

	public boolean isUseOCSP() {
		return useOCSP;
	}

	public void setOcspDepth(EnumOCSPDepth ocspDepth) {
		this.ocspDepth = ocspDepth;
	}

	public void setOcspWarnOnNoURL(boolean ocspWarnOnNoURL) {
		this.ocspWarnOnNoURL = ocspWarnOnNoURL;
	}

	public void setUseCRL(boolean useCRL) {
		this.useCRL = useCRL;
	}

	public void setUseOCSP(boolean useOCSP) {
		this.useOCSP = useOCSP;
	}

}
