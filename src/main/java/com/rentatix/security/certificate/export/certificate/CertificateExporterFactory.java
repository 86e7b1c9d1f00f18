/*
 * Creates the plain certificate exporter: each call yields a new CertificateExporter bound to this
 * factory. It also gives the exporter's localized label and reports ICertificateExporter as the
 * service type.
 */
package com.rentatix.security.certificate.export.certificate;

import com.rentatix.security.certificate.export.ICertificateExporter;
import com.rentatix.security.certificate.export.StreamCertificateExporter;
import com.rentatix.security.certificate.export.StreamCertificateExporterFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class CertificateExporterFactory extends StreamCertificateExporterFactory {
	/**
	 * Referenced by CertificateExporterWizardFactory.getProcessorFactoryId to tie the wizard to
	 * this factory.
	 */
	public final static String ID = CertificateExporterFactory.class.getName();

	final static private MessageBundle Msg = PACKAGE.Messages;

	public CertificateExporterFactory() {
		super();
	}

	@Override
	protected StreamCertificateExporter basicCreateStreamExporter(IArgs args)
			throws ObjectCreationException {
		// The arguments are not read here; the exporter gets only the factory reference.
		CertificateExporter exporter = new CertificateExporter(this);
		return exporter;
	}

	@Override
	public String getLabel() {
		return Msg.getString("CertificateExporterFactory.Label"); //$NON-NLS-1$
	}

	public synchronized Class<?> getService() {
		return ICertificateExporter.class;
	}

}
