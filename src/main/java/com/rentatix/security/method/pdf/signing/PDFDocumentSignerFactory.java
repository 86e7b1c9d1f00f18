/*
 * Creates a PDFDocumentSigner for a document, attaching the digest signer resolved from the
 * "digestSigner" argument. It supports only documents whose type id is the PDF document type.
 * Label, description and tip come from the package message bundle.
 */
package com.rentatix.security.method.pdf.signing;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.security.device.common.signing.DigestSignerTools;
import com.rentatix.security.device.common.signing.IDigestSigner;
import com.rentatix.security.document.signing.CommonDocumentSignerFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class PDFDocumentSignerFactory extends CommonDocumentSignerFactory {
	/**
	 * The unique factory id.
	 */
	public static final String ID = PDFDocumentSignerFactory.class.getName();

	private static final MessageBundle Msg = PACKAGE.Messages;

	public PDFDocumentSignerFactory() {
		super();
	}

	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) throws ObjectCreationException {
		// No default is given, so the signer receives whatever resolveDigestSigner returns for
		// these args.
		IDigestSigner digestSigner = DigestSignerTools.resolveDigestSigner(
				args, "digestSigner", null);
		PDFDocumentSigner result = new PDFDocumentSigner(this, document);
		result.setDigestSigner(digestSigner);
		return result;
	}

	@Override
	public String getDescription() {
		return Msg.getString("PDFDocumentSignerFactory.Description");
	}

	@Override
	public String getLabel() {
		return Msg.getString("PDFDocumentSignerFactory.Label");
	}

	@Override
	public String getTip() {
		return Msg.getString("PDFDocumentSignerFactory.Tip");
	}

	@Override
	public boolean supports(IDocumentType type) {
		// A null type is unsupported. Matching is by exact id string, so any type with a different
		// id is rejected.
		if (type == null) {
			return false;
		}
		return "com.rentatix.document.pdf.PDFDocumentType".equals(type.getId());
	}

}
