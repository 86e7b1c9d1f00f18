package com.rentatix.document.pkcs7;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.security.document.validation.ISignatureContainerFactory;

import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.IArgs;

import java.io.IOException;

/**
 * The signature container of a PKCS#7 signature document, for the document signed that the args
 * name as "signedDocument"; registered as adapter of {@link PKCS7SignatureDocument}.
 */
public class PKCS7SignatureContainerFactory implements ISignatureContainerFactory {

	public ISignatureContainer createSignatureContainer(IDocument document, IArgs args)
			throws IOException {
		IDocument signedDocument = (IDocument) args.get("signedDocument"); //$NON-NLS-1$
		return PKCS7SignatureContainer.getSignatureContainer(signedDocument, document.getLocator());
	}
}
