/*
 * Wizard page where the user picks the output file for encryption, with the file dialog filtered
 * to the PKCS#7 document type's extensions and names. The chosen location is published under the
 * argument name locator. The default path is derived from the document found under the document
 * argument, using the p7m suffix.
 */
package com.rentatix.security.method.pkcs7.encryption.ui;

import com.rentatix.application.common.ui.LocatorSaveControl;
import com.rentatix.application.common.ui.LocatorSavePage;
import com.rentatix.claptz.common.document.DocumentOutlet;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.security.document.encryption.CommonDocumentEncryptor;
import com.rentatix.security.method.pkcs7.encryption.PKCS7DocumentEncryptor;

import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class PKCS7EncryptionLocatorSavePage extends LocatorSavePage {

	static private final MessageBundle Msg = PACKAGE.Messages;

	public PKCS7EncryptionLocatorSavePage(String pageName) {
		super(pageName);

		setTitle(Msg.getString("PKCS7EncryptionLocatorSavePage.Title")); //$NON-NLS-1$
		setDescription(Msg.getString("PKCS7EncryptionLocatorSavePage.Description")); //$NON-NLS-1$

		// The type is looked up by its class name string, so the filters follow whatever
		// extensions that registered type declares.
		IDocumentType pkcs7DocType = DocumentOutlet.get().lookupDocumentType(
				"com.rentatix.document.pkcs7.PKCS7DocumentType");
		setFilterExtensions(DocumentTools.getFilterExtensions(pkcs7DocType));
		setFilterNames(DocumentTools.getFilterNames(pkcs7DocType));

		setArgumentNameLocator("locator"); //$NON-NLS-1$

	}

	@Override
	protected LocatorSaveControl basicCreateLocatorControl(Composite parent) {
		LocatorSaveControl control = super.basicCreateLocatorControl(parent);
		control.setFileLabel(Msg.getString("PKCS7EncryptionLocatorSavePage.FilePathLabel")); //$NON-NLS-1$
		return control;
	}

	@Override
	protected String getDefaulPath() {
		// Falls back to an empty string when no locator can be derived, so the path field starts
		// blank.
		ILocator locator = CommonDocumentEncryptor.getLocator(getArgs(),
				getDocument(), PKCS7DocumentEncryptor.SUFFIX_P7M);
		return locator == null ? "" : locator.getFullName(); //$NON-NLS-1$
	}

	private IDocument getDocument() {
		return (IDocument) getArgs().get("document"); //$NON-NLS-1$
	}
}
