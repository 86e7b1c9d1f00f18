/*
 * Concrete wizard factory for plain certificate export. It creates CertificateExporterWizard,
 * makes default target names end in ".cer", and names CertificateExporterFactory as its processor
 * factory.
 */
package com.rentatix.security.certificate.export.certificate;

import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.security.certificate.export.StreamCertificateExporterWizardFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class CertificateExporterWizardFactory extends
		StreamCertificateExporterWizardFactory {
	public final static String ID = CertificateExporterWizardFactory.class
			.getName();

	@Override
	protected CommonWizard basicCreateStreamCertificateExporterWizard(
			IArgs args) throws ObjectCreationException {
		return new CertificateExporterWizard(this, args);
	}

	@Override
	protected String getDefaultExtension() {
		// Example: subject label "Test CA" gives the default name "Test CA.cer".
		return "cer";
	}

	protected String getProcessorFactoryId() {
		return CertificateExporterFactory.ID;
	}

}
