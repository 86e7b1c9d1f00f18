/*
 * Creates the top-level certificate export wizard and names GenericCertificateExporterFactory as
 * the factory for the processor that the wizard's results configure.
 */
package com.rentatix.security.certificate.export;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class GenericCertificateExporterWizardFactory extends
		CommonWizardFactory {

	public final static String ID = GenericCertificateExporterWizardFactory.class
			.getName();

	@Override
	protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException {
		return new GenericCertificateExporterWizard(this, args);
	}

	@Override
	protected String getProcessorFactoryId() {
		return GenericCertificateExporterFactory.ID;
	}

}
