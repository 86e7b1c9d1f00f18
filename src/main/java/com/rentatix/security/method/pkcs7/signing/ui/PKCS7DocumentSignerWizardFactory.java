/*
 * Creates PKCS7DocumentSignerWizard instances bound to this factory and the given args, and names
 * the PKCS#7 signer factory as the processor it serves.
 */
package com.rentatix.security.method.pkcs7.signing.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.method.pkcs7.signing.PKCS7DocumentSignerFactory;

import de.obvara.tools.functor.IArgs;

public class PKCS7DocumentSignerWizardFactory extends
		CommonWizardFactory {

	/**
	 * The same id that PKCS7DocumentSignerPreferencePage uses to look up this factory.
	 */
	static public final String ID = "com.rentatix.security.method.pkcs7.signing.ui.PKCS7DocumentSignerWizardFactory";

	protected IWizard basicCreateWizard(IArgs args) {
		return new PKCS7DocumentSignerWizard(this, args);
	}

	protected String getProcessorFactoryId() {
		return PKCS7DocumentSignerFactory.ID;
	}
}
