/*
 * Builds Pkcs7DocumentEncryptorWizard instances and reports PKCS7DocumentEncryptorFactory's ID as
 * the ID of its processor factory.
 */
package com.rentatix.security.method.pkcs7.encryption.ui;

import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.document.encryption.ui.CommonDocumentEncryptorWizardFactory;
import com.rentatix.security.method.pkcs7.encryption.PKCS7DocumentEncryptorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class Pkcs7DocumentEncryptorWizardFactory extends
		CommonDocumentEncryptorWizardFactory {

	/**
	 * Each call creates a new wizard that holds this factory and the given args.
	 */
	protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException {
		return new Pkcs7DocumentEncryptorWizard(this, args);
	}

	public String getProcessorFactoryId() {
		return PKCS7DocumentEncryptorFactory.ID;
	}

}
