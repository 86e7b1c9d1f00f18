/*
 * Template for exporter factories. A subclass builds the concrete exporter, and this class then
 * attaches the certificate resolved from the arguments. The certificate store is taken from the
 * "certificateStore" argument, or from the default provider when that argument is absent.
 */
package com.rentatix.security.certificate.export;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.security.certificate.provider.CertificateProvider;
import de.obvara.security.certificate.provider.CertificateProviderTools;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public abstract class CommonCertificateExporterFactory extends
		CommonProcessorFactory implements ICertificateExporterFactory {

	public final static String ID = CommonCertificateExporterFactory.class
			.getName();

	private static final MessageBundle Msg = PACKAGE.Messages;

	protected abstract CommonCertificateExporter basicCreateExporter(IArgs args)
			throws ObjectCreationException;

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		// Subclass creation runs first, so the subclass's own argument handling is done before the
		// certificate is attached.
		CommonCertificateExporter exporter = basicCreateExporter(args);
		ICertificateProvider certificateProvider = CertificateProviderTools
				.getCertificateProvider(args,
						ICertificateExporter.ARG_CERTIFICATE_STORE,
						CertificateProvider.get());
		// The identifier key wins when it is defined; otherwise the deprecated "certificate" key
		// is read. For example, args holding both keys resolve through "certificateIdentifier",
		// and args holding only "certificate" resolve through that key.
		String certArgName = ICertificateExporter.ARG_CERTIFICATE_IDENTIFIER;
		if (!args.isDefined(certArgName)) {
			certArgName = ICertificateExporter.ARG_CERTIFICATE;
		}
		exporter.setCertificate(CertificateProviderTools.getCertificate(args,
				certArgName, certificateProvider));
		return exporter;
	}

}
