/*
 * Abstract base factory for document encryptor wizards, marked by IDocumentEncryptorWizardFactory;
 * ID is its fully qualified class name.
 */
package com.rentatix.security.document.encryption.ui;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;

public abstract class CommonDocumentEncryptorWizardFactory extends CommonWizardFactory implements
		IDocumentEncryptorWizardFactory {

	final public static String ID = CommonDocumentEncryptorWizardFactory.class.getName();
}
