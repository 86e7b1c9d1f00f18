/*
 * Marker interface extending IWizardFactory with no members of its own.
 */
package com.rentatix.security.document.decryption.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;

public interface IDocumentDecryptorWizardFactory extends IWizardFactory {
}
