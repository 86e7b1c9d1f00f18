package com.rentatix.security.certificate.export;

import com.rentatix.claptz.common.processor.IProcessor;

/**
 * Argument names shared by all certificate exporters.
 */
public interface ICertificateExporter extends IProcessor {

	/**
	 * Passes the certificate directly. CommonCertificateExporterFactory reads it only when
	 * "certificateIdentifier" is absent.
	 */
	@Deprecated
	public final static String ARG_CERTIFICATE = "certificate";

	/**
	 * The attribute name for access the certificate identifier of the signature
	 * certificate which has to be looked up in a certificate store (as provided
	 * by {@link #ARG_CERTIFICATE_STORE}).
	 */
	public final static String ARG_CERTIFICATE_IDENTIFIER = "certificateIdentifier";

	/**
	 * The attribute name for access to a suited provider for signature
	 * certificate description entries.
	 */
	public final static String ARG_CERTIFICATE_STORE = "certificateStore";

}
