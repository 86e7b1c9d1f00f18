/*
 * Marker interface extending IWizard with no members of its own.
 */
package com.rentatix.security.document.decryption.ui;

import com.rentatix.claptz.common.wizard.IWizard;

public interface IDocumentDecryptorWizard extends IWizard {
}
