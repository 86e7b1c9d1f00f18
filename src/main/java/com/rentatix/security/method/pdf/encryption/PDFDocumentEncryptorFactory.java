/*
 * Builds a PDFDocumentEncryptor for a document and fills it from the args, using defaults for
 * absent keys. It also describes itself to the framework with a label, a description and the
 * single PDF document type it supports.
 */
package com.rentatix.security.method.pdf.encryption;

import com.rentatix.claptz.common.document.DocumentOutlet;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.security.document.encryption.CommonDocumentEncryptorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

public class PDFDocumentEncryptorFactory extends CommonDocumentEncryptorFactory {

	public static final String ID = PDFDocumentEncryptorFactory.class.getName();

	private static final MessageBundle Msg = PACKAGE.Messages;

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) {
		PDFDocumentEncryptor encryptor = new PDFDocumentEncryptor(this,
				document);
		// Defaults are revision 3, metadata encryption on, permissions -4, and no owner or user
		// password. Since the default revision is 3, the metadata flag has no effect unless
		// revision 4 is requested.
		encryptor.setRevision(ArgTools.getInt(args,
				PDFDocumentEncryptor.ARG_REVISION,
				3));
		encryptor.setEncryptMetadata(ArgTools.getBool(args,
				PDFDocumentEncryptor.ARG_ENCRYPT_METADATA, true));
		encryptor.setPermissions(ArgTools.getInt(args,
				PDFDocumentEncryptor.ARG_PERMISSIONS,
				-4));
		encryptor.setOwnerPassword(ArgTools.getString(args,
				PDFDocumentEncryptor.ARG_OWNERPASSWORD, null));
		encryptor.setUserPassword(ArgTools.getString(args,
				PDFDocumentEncryptor.ARG_USERPASSWORD, null));
		return encryptor;
	}

	@Override
	public String getDescription() {
		// Label and description come from the encryption package's message bundle.
		return Msg.getString("PDFDocumentEncryptorFactory.Description");
	}

	@Override
	public String getLabel() {
		return Msg.getString("PDFDocumentEncryptorFactory.Label");
	}

	@Override
	public IDocumentType[] getSupportedDocumentTypes() {
		// The type is looked up by its class name on each call, and the one-element array holds
		// whatever the lookup returns.
		return new IDocumentType[] { DocumentOutlet.get().lookupDocumentType(
				"com.rentatix.document.pdf.PDFDocumentType") };
	}

}
