/*
 * Factory that builds an ImportCertificateWizard from the given args, under an ID equal to its own
 * class name.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A factory for certificate import wizards.
 */
public class ImportCertificateWizardFactory extends CommonWizardFactory {

	/**
	 * The fully qualified class name, that is
	 * "com.rentatix.security.certstore.certs.ImportCertificateWizardFactory".
	 */
	public static final String ID = ImportCertificateWizardFactory.class.getName();

	public ImportCertificateWizardFactory() {
		super();
	}

	/**
	 * @see com.rentatix.claptz.common.wizard.CommonWizardFactory#basicCreateWizard(IArgs)
	 */
	@Override
	protected IWizard basicCreateWizard(IArgs wizardArgs) throws ObjectCreationException {
		// The wizard receives this factory and the args it was called with.
		ImportCertificateWizard wizard = new ImportCertificateWizard(this, wizardArgs);
		wizard.setWindowTitle("");
		return wizard;
	}
}
