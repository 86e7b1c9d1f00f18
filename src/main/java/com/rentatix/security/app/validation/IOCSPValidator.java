/*
 * Argument keys for OCSP validator processors: the certificate, the reference date and whether to
 * verify the response.
 */
package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.IProcessor;

public interface IOCSPValidator extends IProcessor {
	public final static String ARG_CERTIFICATE = "certificate";

	public final static String ARG_REFERENCE_DATE = "referenceDate";

	public final static String ARG_VERIFY_RESPONSE = "verifyResponse";
}
