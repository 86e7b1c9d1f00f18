/*
 * Creates the keystore password wizard and links it to its processor factory through
 * KeystorePasswordChangerFactory.ID.
 */
package com.rentatix.security.tools.password.keystore;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class KeystorePasswordChangerWizardFactory extends CommonWizardFactory {

	protected IWizard basicCreateWizard(IArgs args) {
		IWizard wizard = new KeystorePasswordChangerWizard(this, args);
		return wizard;
	}

	protected String getProcessorFactoryId() {
		return KeystorePasswordChangerFactory.ID;
	}

}
