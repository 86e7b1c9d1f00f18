/*
 * Creates the attribute certificate wizard with the given arguments and ties it to the importer
 * factory through that factory's ID.
 */
package com.rentatix.security.certstore.certs.attr;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class AttributeCertificateImporterWizardFactory extends CommonWizardFactory {

	protected IWizard basicCreateWizard(IArgs args) {
		return new AttributeCertificateWizard(this, args);
	}

	protected String getProcessorFactoryId() {
		return AttributeCertificateImporterFactory.ID;
	}

}
