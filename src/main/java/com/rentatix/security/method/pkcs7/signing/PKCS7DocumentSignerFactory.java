/*
 * Creates PKCS7DocumentSigner processors for any document type. It prefers a PKCS7Document view of
 * the document when one can be adapted, and sets the digest signer resolved from the arguments;
 * labels and descriptions come from the package message bundle.
 */
package com.rentatix.security.method.pkcs7.signing;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.document.pkcs7.PKCS7Document;
import com.rentatix.security.device.common.signing.DigestSignerTools;
import com.rentatix.security.device.common.signing.IDigestSigner;
import com.rentatix.security.document.signing.CommonDocumentSignerFactory;

import de.obvara.tools.adapter.AdapterTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A factory for creating {@link PKCS7DocumentSigner} instances
 * 
 */
public class PKCS7DocumentSignerFactory extends CommonDocumentSignerFactory {

	public static final String ID = PKCS7DocumentSignerFactory.class.getName();

	private final static MessageBundle Msg = PACKAGE.Messages;
	
	/**
	 * If the document adapts to PKCS7Document, that view is signed instead of the document passed
	 * in. The digest signer is read from the digestSigner argument with null as the fallback, so a
	 * missing signer is not rejected at this point.
	 */
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document, IArgs args)
			throws ObjectCreationException {

		// attempt to adapt to a PKCS7Document which we prefer to sign if possible
		PKCS7Document pkcs7Document = (PKCS7Document) AdapterTools.getAdapter(document,
				PKCS7Document.class);
		if (pkcs7Document != null) {
			document = pkcs7Document;
		}
		
		IDigestSigner digestSigner = DigestSignerTools.resolveDigestSigner(args,
				"digestSigner", null);

		PKCS7DocumentSigner signer = new PKCS7DocumentSigner(this, document);
		signer.setDigestSigner(digestSigner);

		return signer;
	}

	@Override
	public String getDescription() {
		return Msg.getString("PKCS7DocumentSignerFactory.Description");
	}

	@Override
	public String getLabel() {
		return Msg.getString("PKCS7DocumentSignerFactory.Label");
	}

	@Override
	public String getTip() {
		return Msg.getString("PKCS7DocumentSignerFactory.Tip");
	}
	
	/**
	 * Returns true for every type, so this factory offers itself for all documents.
	 */
	@Override
	public boolean supports(IDocumentType documentType) {
		return true;
	}
}
