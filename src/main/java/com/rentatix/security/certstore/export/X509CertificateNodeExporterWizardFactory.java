/*
 * Creates X509CertificateNodeExporterWizard instances; the base factory then attaches the node,
 * and the matching processor factory id is X509CertificateNodeExporterFactory.ID.
 */
package com.rentatix.security.certstore.export;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class X509CertificateNodeExporterWizardFactory extends
		CommonCertificateNodeExporterWizardFactory {
	
	public static final String ID = X509CertificateNodeExporterWizardFactory.class.getName();

	@Override
	protected CommonCertificateNodeExporterWizard basicCreateCertificateNodeExporterWizard(
			IArgs args) throws ObjectCreationException {
		return new X509CertificateNodeExporterWizard(this, args);
	}

	@Override
	protected String getProcessorFactoryId() {
		return X509CertificateNodeExporterFactory.ID;
	}

}
