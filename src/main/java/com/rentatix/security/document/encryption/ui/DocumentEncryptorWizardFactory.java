/*
 * Factory whose basicCreateWizard builds a DocumentEncryptorWizard from itself and the given args;
 * ID, its fully qualified class name, identifies it.
 */
package com.rentatix.security.document.encryption.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentEncryptorWizardFactory extends CommonWizardFactory {

	final public static String ID = DocumentEncryptorWizardFactory.class.getName();

	protected IWizard basicCreateWizard(IArgs args) throws ObjectCreationException {
		return new DocumentEncryptorWizard(this, args);
	}

}
