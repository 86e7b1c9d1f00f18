/*
 * Marker interface typing document encryptor wizard factories; adds nothing to IWizardFactory.
 */
package com.rentatix.security.document.encryption.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;

public interface IDocumentEncryptorWizardFactory extends IWizardFactory {
	// no additional methods
}
