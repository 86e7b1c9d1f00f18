/*
 * Factory that builds a DocumentEncryptorSelectionWizard from itself and the given args.
 * DocumentEncryptorWizard names this factory's ID as its selection wizard id.
 */
package com.rentatix.security.document.encryption.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

public class DocumentEncryptorSelectionWizardFactory extends CommonWizardFactory {

	final public static String ID = DocumentEncryptorSelectionWizardFactory.class.getName();

	protected IWizard basicCreateWizard(IArgs args) {
		return new DocumentEncryptorSelectionWizard(this, args);
	}
}
