/*
 * Creates a new CertificateValidatorWizard for the given args on each call. Callers find the
 * factory by its ID, which is the class name.
 */
package com.rentatix.security.app.validation.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class CertificateValidatorWizardFactory extends CommonWizardFactory {

	final public static String ID = CertificateValidatorWizardFactory.class.getName();

	@Override
	protected IWizard basicCreateWizard(IArgs args) throws ObjectCreationException {
		return new CertificateValidatorWizard(this, args);
	}

}
