/*
 * Creates a StandardCertificateValidatorWizard for the given args on each call. It names
 * StandardCertificateValidatorFactory.ID as the processor factory this wizard belongs to.
 */
package com.rentatix.security.app.validation.standard.ui;

import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.app.validation.standard.StandardCertificateValidatorFactory;
import com.rentatix.security.app.validation.ui.CommonCertificateValidatorWizardFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class StandardCertificateValidatorWizardFactory extends CommonCertificateValidatorWizardFactory {

	@Override
	protected IWizard basicCreateWizard(IArgs args) throws ObjectCreationException {
		return new StandardCertificateValidatorWizard(this, args);
	}

	@Override
	public String getProcessorFactoryId() {
		return StandardCertificateValidatorFactory.ID;
	}
}
