package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.security.validation.IVSCertificate;

/**
 * ValidateTimestampFunctor sets ARG_KEY_PURPOSE to TIMESTAMPING and ARG_REFERENCE_DATE to the
 * timestamp generation time when it validates the signatures of a timestamp.
 */
public interface ICertificateValidator extends IProcessor {

	/**
	 * The certificate to validate
	 */
	String ARG_CERTIFICATE = "certificate";

	/**
	 * Additional certificates to aggregate into the local store during the
	 * validation activity.
	 */
	String ARG_ADDITIONAL_CERTIFICATES = "additionalCertificates";

	/**
	 * An optional "now" date parameter that is used to validate the certificate
	 * against.
	 */
	String ARG_REFERENCE_DATE = "referenceDate";

	/**
	 * The validation model to use for path validation.
	 */
	String ARG_VALIDITY_MODEL = "validityModel";

	/**
	 * Check for the requested {@link EnumKeyPurpose} in a certificate.
	 */
	String ARG_KEY_PURPOSE = "keyPurpose";

	/**
	 * Arbitrary attributes passed on to extended certificate validation.
	 */
	String ARG_EXTENDED_VALIDATION_DATA = "extendedValidationData";



	/**
	 * Return the validation state of the certificate.
	 * 
	 * @return An {@link IVSCertificate}.
	 */
	IVSCertificate getCertificateState();

}
