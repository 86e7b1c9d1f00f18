/*
 * Marker interface typing document encryptor wizards; adds nothing to IWizard.
 */
package com.rentatix.security.document.encryption.ui;

import com.rentatix.claptz.common.wizard.IWizard;

public interface IDocumentEncryptorWizard extends IWizard {
	// no additional methods
}
