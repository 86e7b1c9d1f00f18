/*
 * Creates EncryptorDeviceSelectionWizard instances; its ID, the class's full name, is what
 * DeviceBasedDocumentEncryptorWizard passes to WizardTools to create the nested device wizard.
 */
package com.rentatix.security.app.encryption.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class EncryptorDeviceSelectionWizardFactory extends CommonWizardFactory {

	static final public String ID = EncryptorDeviceSelectionWizardFactory.class
			.getName();

	protected IWizard basicCreateWizard(IArgs args) {
		return new EncryptorDeviceSelectionWizard(this, args);
	}
}
