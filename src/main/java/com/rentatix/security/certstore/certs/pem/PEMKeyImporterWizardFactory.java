/*
 * Creates a PEMKeyImporterWizard for the given arguments and returns the ID of the PEM key
 * importer factory as its processor factory, so the wizards it makes are tied to that importer.
 */
package com.rentatix.security.certstore.certs.pem;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class PEMKeyImporterWizardFactory extends CommonWizardFactory {

	static public final String ID = PEMKeyImporterWizardFactory.class.getName();

	public PEMKeyImporterWizardFactory() {
		super();
	}

	@Override
	protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException {
		return new PEMKeyImporterWizard(this, args);
	}

	@Override
	protected String getProcessorFactoryId() {
		return PEMKeyImporterFactory.ID;
	}

}
