/*
 * Wizard factory for key export. It creates KeyExporterWizard, makes default target names end in
 * ".p12", and links to KeyExporterFactory through its ID.
 */
package com.rentatix.security.certificate.export.key;

import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.security.certificate.export.StreamCertificateExporterWizardFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class KeyExporterWizardFactory extends
		StreamCertificateExporterWizardFactory {

	@Override
	protected CommonWizard basicCreateStreamCertificateExporterWizard(
			IArgs args) throws ObjectCreationException {
		return new KeyExporterWizard(this, args);
	}

	protected String getProcessorFactoryId() {
		return KeyExporterFactory.ID;		
	}

	@Override
	protected String getDefaultExtension() {
		// Example: subject label "Test CA" gives the default name "Test CA.p12".
		return "p12";
	}
}
