/*
 * Creates a CertificateSignerSelectionWizard for the given arguments and passes itself in as the
 * creating factory; ID is the class's fully qualified name.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

/**
 * The certificate signer selection wizard factory
 */
public class CertificateSignerSelectionWizardFactory extends CommonWizardFactory {

	public static final String ID = CertificateSignerSelectionWizardFactory.class.getName();

	protected IWizard basicCreateWizard(IArgs args) {
		return new CertificateSignerSelectionWizard(this, args);
	}

}
