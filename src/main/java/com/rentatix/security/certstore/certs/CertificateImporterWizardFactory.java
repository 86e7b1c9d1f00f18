/*
 * Creates the certificate import wizard and ties it to the processor factory
 * `CertificateImporterFactory`, through that factory's id.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class CertificateImporterWizardFactory extends CommonWizardFactory {

	public static final String ID = CertificateImporterWizardFactory.class.getName();

	protected IWizard basicCreateWizard(IArgs args) throws ObjectCreationException {
		return new CertificateImporterWizard(this, args);
	}

	protected String getProcessorFactoryId() {
		return CertificateImporterFactory.ID;
	}

}
