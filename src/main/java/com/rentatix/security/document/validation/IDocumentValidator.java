package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.processor.IDocumentProcessor;

/**
 * The primary interface of a signature validator that works on top of an
 * IDocument.
 * 
 * 
 */
public interface IDocumentValidator extends IDocumentProcessor {

	/**
	 * A 'service' argument specifying the IDocumentValidator processor to use.
	 */
	final static String ARG_DOCUMENTVALIDATOR = "documentValidator";

	/**
	 * Generic arguments used by the 'specialized' validator.
	 */
	final static String ARG_DOCUMENTVALIDATORARGS = "documentValidatorArgs";

	/**
	 * Should the certificate (chain) of signatures be validated?
	 */
	final static String ARG_VALIDATE_CERTIFICATE = "validateCertificate";

	/**
	 * A certificate validator service id to use to further validate each
	 * certchain.
	 */
	final static String ARG_CERTIFICATE_VALIDATOR_ID = "certificateValidatorId";

	/**
	 * A flag to force a validation.
	 */
	final static String ARG_FORCE_VALIDATION = "forceValidation";

	/**
	 * Whether validation blocks until it is complete (default true).
	 */
	final static String ARG_BLOCK = "block";
	
}
