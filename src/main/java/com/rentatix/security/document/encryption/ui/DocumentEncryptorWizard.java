/*
 * Generic document wizard for encryption that uses the encrypt icon and names
 * DocumentEncryptorSelectionWizardFactory.ID as its factory selection wizard.
 */
package com.rentatix.security.document.encryption.ui;

import com.rentatix.claptz.common.document.wizard.swt.CommonGenericDocumentWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;

import de.obvara.tools.functor.IArgs;

public class DocumentEncryptorWizard extends CommonGenericDocumentWizard {

	public DocumentEncryptorWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName("icons/encrypt");
	}

	protected String getFactorySelectionWizardId() {
		return DocumentEncryptorSelectionWizardFactory.ID;
	}

}
